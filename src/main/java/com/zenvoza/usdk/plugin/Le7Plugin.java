/*
 * Adapts the FYGameSDK channel SDK to the AbsSDKPlugin interface, covering login, payment, exit
 * and the floating button. Login is lazy: the first login call initializes the channel SDK, and
 * its success callback then performs the channel login. The channel user id is then verified on a
 * background thread and turned into a UserInfo. The flags isIniting, isInited and
 * isDoLoginOperated coordinate these asynchronous steps. The exit listener stored by exit is the
 * one the channel SDK's exit callback later notifies.
 */
package com.zenvoza.usdk.plugin;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.game.sdk.FYGameSDK;
import com.game.sdk.OnSDKInitListener;
import com.game.sdk.domain.LoginErrorMsg;
import com.game.sdk.domain.LogincallBack;
import com.game.sdk.domain.OnLoginListener;
import com.game.sdk.domain.OnPaymentListener;
import com.game.sdk.domain.PaymentCallbackInfo;
import com.game.sdk.domain.PaymentErrorMsg;

import java.util.Hashtable;

import org.json.JSONObject;

public class Le7Plugin extends AbsSDKPlugin {

    private final String TAG = Le7Plugin.class.getSimpleName();
    private boolean isIniting; // 是否正在初始化sdk
    private boolean isInited; // SDK是否初始化
    private boolean isDoLoginOperated; // 是否点击过登录按钮，没有点击过登录按钮，初始化完成后也不用登录
    /**
     * Null until the first login starts initialization; pay, exit and onPause check it and take
     * their fallback paths before that.
     */
    public FYGameSDK fyGameSDK;
    private IExitGameListener listener;

    public Le7Plugin(Context context) {
        super(context);
    }

    @Override
    public void login(Activity activity) {
        Log.e(TAG, "login");

        // Set before branching so that initSuccess, when it fires later, knows a login was
        // requested and continues with it.
        isDoLoginOperated = true;
        if (isInited) {
            doSDKLogin(activity);
        } else {
            // While an initialization is pending, doSDKInit's guard drops this call, but the flag
            // set above still makes initSuccess log in once it finishes.
            doSDKInit(activity);
        }
    }

    @Override
    public void onApplicationCreate(Application application) {

    }

    @Override
    public void pay(final Activity activity, PayParams payParams) {
        final String serverPayData = payParams.getServerPayData();
        // Fails immediately when there is no server pay data or no login has yet initialized the
        // channel SDK.
        if (TextUtils.isEmpty(serverPayData) || fyGameSDK == null) {
            notifyPayFailed("支付失败.");
        } else {
            try {
                // Each field has a default (money and serverid 0, the others empty), so a missing
                // key is passed on as that default; only invalid JSON or an exception from the pay
                // call reports failure here.
                JSONObject job = new JSONObject(serverPayData);
                String roleid = job.optString("roleid", "");
                String money = job.optString("money", "0");
                String serverid = job.optString("serverid", "0");
                String productname = job.optString("productname", "");
                String productdesc = job.optString("productdesc", "");
                String attach = job.optString("attach", "");

                fyGameSDK.pay(activity, roleid, money, serverid, productname, productdesc, attach,
                        new OnPaymentListener() {
                            @Override
                            public void paymentSuccess(PaymentCallbackInfo call_back_info) {
                                notifyPaySuccess();
                            }

                            @Override
                            public void paymentError(PaymentErrorMsg error_msg) {
                                String msg = "支付失败.";
                                // The channel's own error text is forwarded when present;
                                // otherwise the generic failure message is used.
                                if (error_msg != null && !TextUtils.isEmpty(error_msg.msg)) {
                                    msg = error_msg.msg;
                                }
                                notifyPayFailed(msg);
                            }

                        });
            } catch (Exception e) {
                e.printStackTrace();
                notifyPayFailed("支付失败.");
            }
        }
    }

    @Override
    public void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener) {
        // Stored so the exit Runnable registered in doSDKInit can notify it once the channel SDK
        // finishes its exit flow.
        this.listener = listener;
        if (fyGameSDK != null) {
            try {
                fyGameSDK.exitSDK();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (listener != null) {
            // 渠道SDK未初始化（未登录），直接通知游戏退出
            listener.onSdkExit();
        }
    }

    @Override
    public void onPause(Activity activity) {
        // 删除悬浮按钮
        if (fyGameSDK != null) {
            fyGameSDK.removeFloatButton();
        }
        super.onPause(activity);
    }

    @Override
    public void onResume(final Activity activity) {
        super.onResume(activity);
        // Float button work is always done on the main thread, either directly or posted through
        // runOnUiThread.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            initOnResume(activity);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initOnResume(activity);
                }

            });
        }
    }

    public void initOnResume(final Activity activity) {
        // 创建悬浮按钮
        if (isInited && fyGameSDK != null) {
            fyGameSDK.createFloatButton();
        }
    }

    private void doSDKInit(final Activity activity) {
        Log.e(TAG, "doSDKInit");
        // Prevents a second initialization while one is pending; repeated login taps during that
        // time only set isDoLoginOperated.
        if (!isIniting) {
            isIniting = true;
            fyGameSDK = FYGameSDK.defaultSDK();

            fyGameSDK.initSDK(activity, new OnSDKInitListener() {
                @Override
                public void initSuccess() {
                    isInited = true;
                    isIniting = false;
                    if (isDoLoginOperated) {
                        doSDKLogin(activity);
                    }
                }

                @Override
                public void initFailure() {
                    // Clearing isIniting on failure lets the next login call start initialization
                    // again.
                    isIniting = false;
                    Toast.makeText(activity, "初始化失败.", Toast.LENGTH_SHORT).show();
                    notifyLoginFailed("初始化失败.");
                }

            }, new Runnable() {
                @Override
                public void run() {
                    // Runs after an account switch inside the channel SDK: it shows a message,
                    // then 2000 ms later finishes all activities, arranges a relaunch of the app's
                    // launch activity and kills the current process.
                    showMsg("切换账号成功，准备重启游戏~");
                    runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Le7Plugin.finishAllActivitys();
                            // 重新启动应用并结束当前进程
                            if (Build.MANUFACTURER != null && Build.MANUFACTURER.contains("Meizu")) {// 魅族
                                Intent i = getContext()
                                        .getPackageManager()
                                        .getLaunchIntentForPackage(getContext().getPackageName());
                                PendingIntent restartIntent = PendingIntent.getActivity(getContext()
                                        .getApplicationContext(), -1, i, Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
                                AlarmManager mgr = (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, restartIntent);
                            } else {
                                Intent i = getContext()
                                        .getPackageManager()
                                        .getLaunchIntentForPackage(getContext().getPackageName());
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getContext().startActivity(i);
                            }
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }, 2000);
                }
            }, new Runnable() {
                @Override
                public void run() {
                    // Exit path from the channel SDK: activities are finished and the stored exit
                    // listener notified first, since nothing runs after killProcess.
                    Le7Plugin.finishAllActivitys();
                    if (listener != null) {
                        listener.onSdkExit();
                    }
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }

    private void doSDKLogin(final Activity activity) {
        Log.e(TAG, "doSDKLogin");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The login call is posted to the UI thread; a successful result goes on to
                // tokenCheck and is not reported as a login directly.
                fyGameSDK.login(activity, false, new OnLoginListener() {
                    @Override
                    public void loginSuccess(LogincallBack logincallback) {
                        if (logincallback != null && !TextUtils.isEmpty(logincallback.userId)) {
                            tokenCheck(activity, logincallback.userId, logincallback.logintime + "");
                        } else {
                            notifyLoginFailed("登录失败.");
                        }
                    }

                    @Override
                    public void loginError(LoginErrorMsg loginErrorMsg) {
                        notifyLoginFailed("登录失败.");
                    }
                });
            }
        });
    }

    private void tokenCheck(final Activity activity, final String userId, final String loginTime) {
        // Verification runs on a new thread because tokenVerify is called synchronously and its
        // result decides the outcome; every path ends in a login success or failure notification.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The open id derived from the channel user id serves both as the verification
                    // key and as the UserInfo id.
                    String openId = createUSDKUserId(userId);

                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("user_id", userId);
                    params.put("login_time", loginTime);
                    TokenVerifyResponse resp = tokenVerify(activity, openId, params);
                    if (resp != null) {
                        if (resp.isSuccess()) {
                            String token = resp.uSdkToken;
                            final UserInfo ui = new UserInfo(openId, token);
                            // The current user is set before listeners are notified, so they
                            // already see the logged-in state.
                            setCurrentUser(ui);
                            notifyLoginSuccess(ui);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The float button is created on the UI thread, so it is
                                    // posted from this worker thread.
                                    fyGameSDK.createFloatButton();
                                }
                            });
                        } else {
                            notifyLoginFailed(resp.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

}
