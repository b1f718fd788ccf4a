/*
 * Writes debug logs with a default tag; String.valueOf makes a null message log as "null" instead
 * of reaching Log.d as null.
 */
package com.zenvoza.usdk.util;

import android.util.Log;

/**
 * 
 * SDK日志
 * 
 */
public class Logger {
    private static final String TAG = "ZenvoZaSdk";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
