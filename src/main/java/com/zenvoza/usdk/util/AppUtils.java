/*
 * Static helpers around the package manager and process info. It also keeps a once-per-process
 * guard for the plugin's onApplicationCreate and sends a fire-and-forget push request.
 */
package com.zenvoza.usdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.core.ZenvoZaSdk;
import com.zenvoza.usdk.request.ConfigRequest;

import java.util.Hashtable;
import java.util.List;

/**
 * 
 * 应用信息：清单meta-data、进程名、包信息，以及插件的Application回调与推送请求
 * 
 */
public class AppUtils {
    /**
     * A static field, so every process of the app, including extra ones, starts with it false.
     */
    private static boolean prepared; // 本进程中是否已调用过插件的onApplicationCreate

    /**
     * @return 清单中application的meta-data，没有时为null
     */
    public static Bundle getMetaData(Context context) {
        // Any exception, such as a missing package, gives null; metaData itself is null when the
        // application declares none.
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 读取清单中的渠道号（aapt把纯数字存为数值，故用get读取）
     */
    public static String getChannelId(Context context) {
        Bundle metaData = getMetaData(context);
        // Example: a manifest value 100 is stored as an Integer and returned as "100"; missing
        // meta-data or a missing key gives null.
        Object channelId = metaData != null ? metaData.get("ZENVOZA_CHANNEL_ID") : null;
        return channelId != null ? String.valueOf(channelId) : null;
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningAppProcesses may return null; then, or when no entry has this pid, the result
        // is null.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean needsPreparation(Context context) {
        // The answer depends only on whether prepare has already run in this process.
        return !prepared;
    }

    /**
     * 调用插件的onApplicationCreate，每个进程一次
     */
    public static void prepare(Context context) {
        // Set before the call, so even if onApplicationCreate throws, later needsPreparation calls
        // return false.
        prepared = true;
        // Needs a plugin to be set, and an application context that is an Application instance.
        ZenvoZaSdk.getSdkPlugin().onApplicationCreate((Application) context.getApplicationContext());
    }

    /**
     * 后台请求推送消息
     */
    public static void fetchPushMessages() {
        // Returns at once; the request runs on a new thread, and its reply, or null on failure, is
        // only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Hashtable<String, Object> params = new Hashtable<String, Object>();
                params.put("act", "push");
                params.put("appid", ZenvoZaSdk.getAppId());
                params.put("channelid", ZenvoZaSdk.getChannelId());
                ConfigRequest.ConfigResponse resp = new ConfigRequest().requestWithUrl(UrlDispatcher.getPushUrl(), params);
                Logger.log("--push messages:" + (resp != null ? resp.getContent() : null));
            }
        }).start();
    }
}
