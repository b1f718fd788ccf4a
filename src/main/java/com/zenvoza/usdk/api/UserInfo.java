/*
 * Immutable pair of open id and token, both fixed at construction and handed to
 * IEventHandler.onLoginSuccess.
 */
package com.zenvoza.usdk.api;

/**
 * 
 * 登录用户：SDK用户ID与服务器下发的token
 * 
 */
public class UserInfo {
    private String openId;
    private String token;

    public UserInfo(String openId, String token) {
        this.openId = openId;
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }
}
