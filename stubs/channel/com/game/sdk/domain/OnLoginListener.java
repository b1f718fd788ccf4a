package com.game.sdk.domain;

/** 替身（stand-in）：渠道SDK的登录回调 */
public interface OnLoginListener {

    void loginSuccess(LogincallBack logincallback);

    void loginError(LoginErrorMsg loginErrorMsg);
}
