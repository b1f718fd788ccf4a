/*
 * Callbacks the game registers to receive login and payment results that channel plugins forward.
 */
package com.zenvoza.usdk.api;

/**
 * 
 * 游戏方的事件回调：登录、支付结果
 * 
 */
public interface IEventHandler {

    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);

    void onPaySuccess();

    void onPayFailed(String msg);
}
