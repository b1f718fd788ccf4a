package com.game.sdk;

/** 替身（stand-in）：渠道SDK的初始化回调 */
public interface OnSDKInitListener {

    void initSuccess();

    void initFailure();
}
