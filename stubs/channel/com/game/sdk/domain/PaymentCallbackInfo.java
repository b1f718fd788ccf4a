package com.game.sdk.domain;

/** 替身（stand-in）：渠道SDK的支付成功信息 */
public class PaymentCallbackInfo {
}
