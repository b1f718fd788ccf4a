package com.game.sdk.domain;

/** 替身（stand-in）：渠道SDK的登录结果 */
public class LogincallBack {
    public String userId;
    public long logintime;

    public LogincallBack(String userId, long logintime) {
        this.userId = userId;
        this.logintime = logintime;
    }
}
