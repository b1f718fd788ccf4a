/*
 * Holds the SDK's process-wide static state (app context, plugin, config, event handler, current
 * user, activities) and runs initialization. setApplicationCreated(true) must be called before
 * init. init validates its arguments, stores config and handler, starts Bootstrap, fills in the
 * channel id and then initializes the plugin if one was set. Other classes read this state through
 * the static getters, several of which return fixed defaults while no config is stored.
 */
package com.zenvoza.usdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.util.AppUtils;
import com.zenvoza.usdk.util.Logger;
import com.zenvoza.usdk.util.ResourceUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * 
 * SDK对外接口：保存SDK插件、配置、当前用户等全局状态，并负责SDK初始化
 * 
 */
public class ZenvoZaSdk {

    private static Context appContext;
    private static boolean applicationCreated; // 是否已调用过Application的onCreate
    // 当前游戏包使用的SDK插件
    private static AbsSDKPlugin sdkPlugin;
    private static String sdkParams;
    private static UserInfo currentUser; // 当前登录用户
    private static SDKConfig sdkConfig;
    private static IEventHandler eventHandler;
    // 当前Activity的弱引用
    private static WeakReference<Activity> currentActivityRef;

    // 游戏Activity
    private static Activity gameMainActivity;
    private static boolean pluginInited; // 标识位，标识插件对象是否已初始化

    /**
     * 当前版本号
     */
    public static int getVersionCode() {
        // Fixed values in the class; readVersionCode and readVersionName read a raw resource
        // instead and can differ from these.
        return 131;
    }

    public static String getVersionName() {
        return "1.3.1";
    }

    /**
     * Parses the raw resource cgx_sdk_version as JSON and reads versionname; a missing field
     * yields 1.0.6, and any exception while locating, reading or parsing is printed and also
     * yields 1.0.6.
     */
    public static String readVersionName(Context context) {
        String ncgamesdk_version_name = null;
        try {
            int sdkversionResId = context.getResources().getIdentifier("cgx_sdk_version", "raw", context.getPackageName());
            String sdkversion = ResourceUtils.readRawText(context, sdkversionResId);
            JSONObject jsonObject = new JSONObject(sdkversion);
            ncgamesdk_version_name = jsonObject.optString("versionname", "1.0.6");

        } catch (Exception e) {
            e.printStackTrace();
            ncgamesdk_version_name = "1.0.6";
        }

        return ncgamesdk_version_name;
    }

    /**
     * Same lookup as readVersionName but for versioncode; 106 is returned when the field is
     * missing or any step throws.
     */
    public static int readVersionCode(Context context) {
        int ncgamesdk_version_code = 106;
        try {
            int sdkversionResId = context.getResources().getIdentifier("cgx_sdk_version", "raw", context.getPackageName());
            String sdkversion = ResourceUtils.readRawText(context, sdkversionResId);
            JSONObject jsonObject = new JSONObject(sdkversion);
            ncgamesdk_version_code = jsonObject.optInt("versioncode", 106);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return ncgamesdk_version_code;
    }

    public static void setApplicationCreated(boolean isApplicationCreated) {
        applicationCreated = isApplicationCreated;
    }

    public static boolean isApplicationCreated() {
        return applicationCreated;
    }

    public static void setSdkPlugin(AbsSDKPlugin plugin) {
        sdkPlugin = plugin;
    }

    public static AbsSDKPlugin getSdkPlugin() {
        return sdkPlugin;
    }

    public static String getSdkParams() {
        return sdkParams;
    }

    public static void setSdkParams(String params) {
        sdkParams = params;
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
    }

    public static Activity getCurrentActivity() {
        // Returns null both when no activity was ever set and when the referenced activity has
        // already been garbage collected.
        return currentActivityRef != null ? currentActivityRef.get() : null;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        // The previous reference is cleared before being replaced, and the new activity is held
        // only weakly, so this field never keeps an activity alive.
        if (currentActivityRef != null) {
            currentActivityRef.clear();
        }
        currentActivityRef = new WeakReference<Activity>(currentActivity);
    }

    /**
     * @return 游戏方的主Activity
     */
    public static Activity getGameMainActivity() {
        return gameMainActivity;
    }

    public static void setGameMainActivity(Activity gameMainActivity) {
        ZenvoZaSdk.gameMainActivity = gameMainActivity;
    }

    public static boolean isLoggedIn() {
        // Login state rests only on currentUser being non-null, so setCurrentUser(null) counts as
        // logged out here.
        return currentUser != null;
    }

    public static void setAppContext(Context appContext) {
        ZenvoZaSdk.appContext = appContext;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static SDKConfig getSdkConfig() {
        return sdkConfig;
    }

    public static IEventHandler getEventHandler() {
        return eventHandler;
    }

    public static void setEventHandler(IEventHandler listener) {
        // A null listener is ignored, so once set the handler can be replaced but not removed
        // through this method.
        if (listener != null) {
            eventHandler = listener;
        }
    }

    /**
     * SDK初始化
     * 
     * @param sdkConfig
     *            SDK配置参数
     * @param eventListener
     *            事件侦听
     * @return 是否初始化成功
     */
    public static boolean init(final SDKConfig sdkConfig, final IEventHandler eventListener) {
        // The application flag is checked first, so init fails without setApplicationCreated(true)
        // even when both arguments are valid.
        if (!isApplicationCreated()) {
            throw new IllegalArgumentException(
                    "ZenvoZaApplication没有实例化. 请继承CGamexApplication，或者在游戏方的Application的onCreate里调用CGamexSDK.onApplicationCreate函数");
        }
        if (sdkConfig == null) {
            throw new IllegalArgumentException("sdkConfig is null.");
        }
        if (eventListener == null) {
            throw new IllegalArgumentException("eventHandler is null.");
        }
        // Config and handler are stored first, so they are already readable through the getters
        // when Bootstrap.start runs.
        ZenvoZaSdk.sdkConfig = sdkConfig;
        ZenvoZaSdk.eventHandler = eventListener;

        // 启动SDK
        Bootstrap.start();
        // 读取渠道号
        String channelId = AppUtils.getChannelId(appContext);
        // An empty channel id from AppUtils is replaced by a fixed default, so the config always
        // receives a non-empty channel id.
        if (TextUtils.isEmpty(channelId)) {
            channelId = "100000000010";
        }
        ZenvoZaSdk.sdkConfig.setChannelId(channelId);

        Logger.log("--appid=" + ZenvoZaSdk.sdkConfig.getAppId());
        String appKey = ZenvoZaSdk.sdkConfig.getAppKey();
        // The log shows an empty string when the key is absent and asterisks otherwise, never the
        // key itself.
        Logger.log("--appkey=" + (TextUtils.isEmpty(appKey) ? "" : "******"));
        Logger.log("--channelid=" + ZenvoZaSdk.sdkConfig.getChannelId());
        Logger.log("--orientation=" + ZenvoZaSdk.sdkConfig.getOrientation());
        boolean initResult = false;
        // 初始化SDK插件
        if (sdkPlugin == null) {
            // Without a plugin, init still stores the config and starts Bootstrap, but returns
            // false and leaves pluginInited false.
            Logger.log("--sdkPlugin is null.");
            pluginInited = false;
        } else {
            Logger.log("--sdkPlugin=" + sdkPlugin.getClass().getName());
            Logger.log("--sdkId=" + sdkPlugin.getSdkId());
            Logger.log("--sdkParams=" + sdkPlugin.getSDKParams());
            // Preparation runs only when AppUtils reports it is needed, and always before the
            // plugin's onUSDKInit.
            if (AppUtils.needsPreparation(appContext)) {
                AppUtils.prepare(appContext);
            }
            sdkPlugin.onUSDKInit();
            pluginInited = true;
            requestPushMessage();
            initResult = true;
        }

        return initResult;
    }

    // 仅在主进程中请求推送消息
    private static void requestPushMessage() {
        Context context = ZenvoZaSdk.getAppContext();
        // Push messages are fetched only when the process name equals the package name, i.e. in
        // the default main process; other processes, a null process name or missing package info
        // skip the fetch.
        String processName = AppUtils.getProcessName(context);
        String packageName = "";
        PackageInfo pi = AppUtils.getPackageInfo(context);
        if (pi != null) {
            packageName = pi.packageName;
        }
        if (processName != null && processName.equals(packageName)) {
            Logger.log("--requestPushMessage, processName=" + processName);
            AppUtils.fetchPushMessages();
        }

    }

    public static boolean isPluginInited() {
        return pluginInited;
    }

    public static long getAppId() {
        // Defaults while init has stored no config: app id 0, an empty key and channel,
        // orientation 1.
        return sdkConfig != null ? sdkConfig.getAppId() : 0;
    }

    public static String getAppKey() {
        return sdkConfig != null ? sdkConfig.getAppKey() : "";
    }

    public static String getChannelId() {
        return sdkConfig != null ? sdkConfig.getChannelId() : "";
    }

    public static int getOrientation() {
        return sdkConfig != null ? sdkConfig.getOrientation() : 1;
    }
}
