/*
 * Keeps three URL lists as JSON array strings in one private SharedPreferences file, reached
 * through a lazily created singleton. Every get parses fresh from preferences, so there is no
 * in-memory cache and each save is seen by the next read. Writes use commit, which blocks until
 * the data is stored, so the order is the same across threads.
 */
package com.zenvoza.usdk.data;

import android.content.SharedPreferences;

import com.zenvoza.usdk.core.ZenvoZaSdk;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 
 * 分发地址的本地保存：基础地址、SDK地址、推送地址三个列表，存于应用的SharedPreferences
 * 
 */
public class UrlStore {
    private static final String PREFS_NAME = "zenvoza_urls";
    private static final String KEY_BASE_URLS = "base_urls";
    private static final String KEY_SDK_URLS = "sdk_urls";
    private static final String KEY_PUSH_URLS = "push_urls";
    /**
     * Created lazily under the class lock; it holds no state besides the preference keys.
     */
    private static UrlStore instance;

    public static synchronized UrlStore getInstance() {
        if (instance == null) {
            instance = new UrlStore();
        }
        return instance;
    }

    public List<String> getBaseUrls() {
        return getUrls(KEY_BASE_URLS);
    }

    public List<String> getSdkUrls() {
        return getUrls(KEY_SDK_URLS);
    }

    public List<String> getPushUrls() {
        return getUrls(KEY_PUSH_URLS);
    }

    public void saveBaseUrls(List<String> urls) {
        saveUrls(KEY_BASE_URLS, urls);
    }

    public void saveSdkUrls(List<String> urls) {
        saveUrls(KEY_SDK_URLS, urls);
    }

    public void savePushUrls(List<String> urls) {
        saveUrls(KEY_PUSH_URLS, urls);
    }

    public void clearBaseUrls() {
        // Removing the key makes the next get return an empty list.
        prefs().edit().remove(KEY_BASE_URLS).commit();
    }

    public void clearSdkUrls() {
        prefs().edit().remove(KEY_SDK_URLS).commit();
    }

    public void clearPushUrls() {
        prefs().edit().remove(KEY_PUSH_URLS).commit();
    }

    private SharedPreferences prefs() {
        // Depends on ZenvoZaSdk's application context, so use it only after that has been set;
        // mode 0 is MODE_PRIVATE.
        return ZenvoZaSdk.getAppContext().getSharedPreferences(PREFS_NAME, 0);
    }

    // 返回可修改的列表，没有保存时为空列表
    private List<String> getUrls(String key) {
        List<String> urls = new ArrayList<String>();
        try {
            // A missing key reads as "[]". A stored value that fails to parse is printed, and the
            // entries read so far, possibly none, are returned.
            JSONArray array = new JSONArray(prefs().getString(key, "[]"));
            for (int i = 0; i < array.length(); ++i) {
                urls.add(array.getString(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    private void saveUrls(String key, List<String> urls) {
        // List order is kept, which matters because failing URLs are rotated to the end and the
        // head is tried first.
        prefs().edit().putString(key, new JSONArray(urls).toString()).commit();
    }
}
