/*
 * Reads manifest meta-data to set the SDK id and params. Unless a plugin is already set, it
 * creates the plugin class named there by reflection through its Context constructor. It then
 * starts a background thread that refreshes the dispatch URL lists. It needs ZenvoZaSdk's
 * application context to be set first.
 */
package com.zenvoza.usdk.core;

import android.content.Context;
import android.os.Bundle;

import com.zenvoza.usdk.bridge.AbsSDKPlugin;
import com.zenvoza.usdk.util.AppUtils;
import com.zenvoza.usdk.util.Logger;

/**
 * 
 * 启动SDK：按清单meta-data创建渠道插件，读取SDK编号与参数，后台更新分发地址
 * 
 */
public class Bootstrap {
    private static int sdkId;

    public static int getSdkId() {
        return sdkId;
    }

    public static void start() {
        Context context = ZenvoZaSdk.getAppContext();
        Bundle metaData = AppUtils.getMetaData(context);
        if (metaData != null) {
            // Bundle.getInt returns 0 when the key is missing or not an integer, so sdkId is then
            // 0.
            sdkId = metaData.getInt("ZENVOZA_SDK_ID");
            ZenvoZaSdk.setSdkParams(metaData.getString("ZENVOZA_SDK_PARAMS"));
            // 游戏方没有设置插件时，创建清单中指定的插件
            String pluginClass = metaData.getString("ZENVOZA_SDK_PLUGIN");
            if (ZenvoZaSdk.getSdkPlugin() == null && pluginClass != null) {
                try {
                    // Needs a public constructor taking Context; any failure, including a class
                    // that is not an AbsSDKPlugin, is only logged and leaves the plugin null.
                    ZenvoZaSdk.setSdkPlugin((AbsSDKPlugin) Class.forName(pluginClass)
                            .getConstructor(Context.class).newInstance(context));
                } catch (Exception e) {
                    Logger.log("--create sdkPlugin failed: " + e);
                }
            }
        }
        // 后台更新分发地址
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs even when meta-data is missing, and start returns without waiting for it.
                UrlDispatcher.updateUrls();
            }
        }).start();
    }
}
