package com.game.sdk.domain;

/** 替身（stand-in）：渠道SDK的支付错误 */
public class PaymentErrorMsg {
    public String msg;

    public PaymentErrorMsg(String msg) {
        this.msg = msg;
    }
}
