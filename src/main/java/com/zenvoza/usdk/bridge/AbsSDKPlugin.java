/*
 * Base class for channel plugins: subclasses implement login, pay, exit and application-create,
 * and use the helpers here to reach shared state in ZenvoZaSdk and to forward results to the
 * game's IEventHandler. tokenVerify makes a blocking HTTP request, so it must run off the main
 * thread, where Android throws NetworkOnMainThreadException. UI work goes through runOnUiThread,
 * which posts to the main looper from any thread.
 */
package com.zenvoza.usdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.IExitGameListener;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.core.Bootstrap;
import com.zenvoza.usdk.core.ZenvoZaSdk;
import com.zenvoza.usdk.request.ConfigRequest;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 渠道插件基类：登录、支付、退出由各渠道实现，结果经此通知游戏方
 * 
 */
public abstract class AbsSDKPlugin {
    private Context context;
    /**
     * Bound to the main looper at construction, so posted work always runs on the UI thread,
     * whichever thread posts it.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public AbsSDKPlugin(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract void login(Activity activity);

    /**
     * Reached through AppUtils.prepare, which guards it to at most one call per process and passes
     * the application context.
     */
    public abstract void onApplicationCreate(Application application);

    public abstract void pay(Activity activity, PayParams payParams);

    public abstract void exit(Activity activity, GameInfo gameInfo, IExitGameListener listener);

    public void onPause(Activity activity) {
    }

    public void onResume(Activity activity) {
        // Records the resumed activity as the SDK's current one, which finishAllActivitys later
        // finishes; subclasses overriding onResume should call super.
        ZenvoZaSdk.setCurrentActivity(activity);
    }

    /**
     * SDK初始化完成时调用
     */
    public void onUSDKInit() {
    }

    /**
     * The same for every plugin: the value Bootstrap read from meta-data, or 0 if it was absent.
     */
    public int getSdkId() {
        return Bootstrap.getSdkId();
    }

    public String getSDKParams() {
        return ZenvoZaSdk.getSdkParams();
    }

    public void runOnUiThread(Runnable r) {
        // Posts even when already on the main thread, so the runnable runs after the current
        // message rather than immediately.
        uiHandler.post(r);
    }

    public void runOnUiThreadDelayed(Runnable r, long delayMillis) {
        uiHandler.postDelayed(r, delayMillis);
    }

    public void showMsg(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Toast must be shown on the main thread, hence the post; it uses the constructor
                // context, not an activity.
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 结束SDK持有的Activity（当前Activity与游戏主Activity）
     */
    public static void finishAllActivitys() {
        // Either reference may be null, for example before any onResume; each one is checked and
        // finished on its own.
        Activity current = ZenvoZaSdk.getCurrentActivity();
        if (current != null) {
            current.finish();
        }
        Activity gameMain = ZenvoZaSdk.getGameMainActivity();
        if (gameMain != null) {
            gameMain.finish();
        }
    }

    public void notifyLoginSuccess(UserInfo userInfo) {
        // Each notify method drops the result when no handler is registered, and it calls the
        // handler on the caller's thread.
        IEventHandler handler = ZenvoZaSdk.getEventHandler();
        if (handler != null) {
            handler.onLoginSuccess(userInfo);
        }
    }

    public void notifyLoginFailed(String msg) {
        IEventHandler handler = ZenvoZaSdk.getEventHandler();
        if (handler != null) {
            handler.onLoginFailed(msg);
        }
    }

    public void notifyPaySuccess() {
        IEventHandler handler = ZenvoZaSdk.getEventHandler();
        if (handler != null) {
            handler.onPaySuccess();
        }
    }

    public void notifyPayFailed(String msg) {
        IEventHandler handler = ZenvoZaSdk.getEventHandler();
        if (handler != null) {
            handler.onPayFailed(msg);
        }
    }

    public void setCurrentUser(UserInfo userInfo) {
        ZenvoZaSdk.setCurrentUser(userInfo);
    }

    /**
     * @return SDK用户ID：SDK编号_渠道用户ID
     */
    public String createUSDKUserId(String channelUserId) {
        // Example: sdk id 7 and channel user player1 give 7_player1; a null channel user id gives
        // 7_null.
        return getSdkId() + "_" + channelUserId;
    }

    /**
     * 向SDK服务器校验渠道登录，获取SDK的token
     * 
     * @return 校验结果，请求失败时为null
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String openId, Hashtable<String, Object> params)
            throws JSONException {
        // Writes into the caller's Hashtable, overwriting any existing act, openid, appid,
        // channelid or sdkid; a null channel id would throw NullPointerException from
        // Hashtable.put.
        params.put("act", "tokenverify");
        params.put("openid", openId);
        params.put("appid", ZenvoZaSdk.getAppId());
        params.put("channelid", ZenvoZaSdk.getChannelId());
        params.put("sdkid", getSdkId());
        // Blocking request; a null response means the request failed, and the method then returns
        // null instead of throwing.
        ConfigRequest.ConfigResponse configResp = new ConfigRequest().request(params);
        if (configResp == null) {
            return null;
        }
        // Malformed JSON throws JSONException to the caller; missing fields fall back to defaults.
        // Example: {"code":0,"token":"abc"} gives success true, message "" and token abc; without
        // a code, -1 makes success false.
        JSONObject job = new JSONObject(configResp.getContent());
        TokenVerifyResponse resp = new TokenVerifyResponse();
        resp.setSuccess(job.optInt("code", -1) == 0);
        resp.setRespMsg(job.optString("msg", ""));
        resp.uSdkToken = job.optString("token", "");
        return resp;
    }

    /**
     * uSdkToken is a public field set directly, unlike the inherited fields, which use setters.
     */
    public static class TokenVerifyResponse extends BaseResponse {
        public String uSdkToken;
    }
}
