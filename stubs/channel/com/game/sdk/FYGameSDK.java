package com.game.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

/**
 * 替身（stand-in）：代替无法获取的渠道登录与支付SDK，只有Le7Plugin调用的成员。
 * 登录用userId登录（默认为游客），支付总是答未支付，除非测试自己设置paid。
 */
public class FYGameSDK {
    private static FYGameSDK instance;

    public String userId = "guest";
    public boolean paid; // 只由测试设置
    public boolean floatButtonShown;
    public Runnable switchAccountRunnable; // 切换账号
    public Runnable exitRunnable; // 玩家确认退出

    public static synchronized FYGameSDK defaultSDK() {
        if (instance == null) {
            instance = new FYGameSDK();
        }
        return instance;
    }

    public void initSDK(Activity activity, OnSDKInitListener listener, Runnable onSwitchAccount, Runnable onExit) {
        switchAccountRunnable = onSwitchAccount;
        exitRunnable = onExit;
        listener.initSuccess();
    }

    public void login(Activity activity, boolean autoLogin, OnLoginListener listener) {
        if (TextUtils.isEmpty(userId)) {
            listener.loginError(new LoginErrorMsg());
        } else {
            listener.loginSuccess(new LogincallBack(userId, System.currentTimeMillis() / 1000));
        }
    }

    public void pay(Activity activity, String roleid, String money, String serverid, String productname,
            String productdesc, String attach, OnPaymentListener listener) {
        if (paid) {
            listener.paymentSuccess(new PaymentCallbackInfo());
        } else {
            listener.paymentError(new PaymentErrorMsg("未支付（渠道SDK替身）"));
        }
    }

    public void exitSDK() {
        if (exitRunnable != null) {
            exitRunnable.run();
        }
    }

    public void createFloatButton() {
        floatButtonShown = true;
    }

    public void removeFloatButton() {
        floatButtonShown = false;
    }
}
