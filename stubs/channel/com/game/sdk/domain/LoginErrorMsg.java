package com.game.sdk.domain;

/** 替身（stand-in）：渠道SDK的登录错误 */
public class LoginErrorMsg {
}
