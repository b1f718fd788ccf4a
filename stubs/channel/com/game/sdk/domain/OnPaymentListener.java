package com.game.sdk.domain;

/** 替身（stand-in）：渠道SDK的支付回调 */
public interface OnPaymentListener {

    void paymentSuccess(PaymentCallbackInfo callbackInfo);

    void paymentError(PaymentErrorMsg errorMsg);
}
