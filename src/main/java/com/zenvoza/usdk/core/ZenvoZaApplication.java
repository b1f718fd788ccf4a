/*
 * Hands its own context to ZenvoZaSdk as soon as the application is created and marks the
 * application as created, so later SDK code can read both.
 */
package com.zenvoza.usdk.core;

import android.app.Application;

/**
 * 
 * SDK的Application：把应用上下文交给ZenvoZaSdk，并标识Application已创建
 * 
 */
public class ZenvoZaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZenvoZaSdk.setAppContext(this);
        ZenvoZaSdk.setApplicationCreated(true);
    }
}
