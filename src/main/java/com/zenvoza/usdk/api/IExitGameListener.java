/*
 * Single callback a plugin invokes when its exit flow has finished.
 */
package com.zenvoza.usdk.api;

/**
 * 
 * 退出游戏回调
 * 
 */
public interface IExitGameListener {

    void onSdkExit();
}
