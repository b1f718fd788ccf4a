/*
 * Asks the current base URL for the dispatch configuration and turns the JSON reply into a
 * ConfigResult holding a code, a status and three URL lists. A failed request and unparsable JSON
 * both give null, so callers cannot tell them apart. Missing arrays become empty lists, never
 * null.
 */
package com.zenvoza.usdk.request;

import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.core.ZenvoZaSdk;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 从基础地址获取分发地址列表
 * 
 */
public class ConfigFetcher {

    /**
     * @return 解析后的结果，请求或解析失败时为null
     */
    public ConfigResult fetch() {
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("appid", ZenvoZaSdk.getAppId());
        params.put("channelid", ZenvoZaSdk.getChannelId());
        // Blocking call; a null response means the request failed.
        ConfigRequest.ConfigResponse resp = new ConfigRequest().requestWithUrl(UrlDispatcher.getBaseUrl(), params);
        if (resp == null) {
            return null;
        }
        try {
            JSONObject job = new JSONObject(resp.getContent());
            ConfigResult result = new ConfigResult();
            // A missing code reads as -1, so isSuccess is false, and a missing status reads as 0.
            // Example: {"code":0,"baseurls":["a","b"]} gives success, status 0, base list [a, b]
            // and empty sdk and push lists.
            result.code = job.optInt("code", -1);
            result.status = job.optInt("status", 0);
            result.baseUrls = toList(job.optJSONArray("baseurls"));
            result.sdkUrls = toList(job.optJSONArray("sdkurls"));
            result.pushUrls = toList(job.optJSONArray("pushurls"));
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static ArrayList<String> toList(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        // The null check inside the loop condition makes a missing array give an empty list;
        // optString turns non-string items into text, so 5 becomes "5".
        for (int i = 0; array != null && i < array.length(); ++i) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Only fetch sets the fields; the getters return the same ArrayLists, so a caller's changes
     * alter the result.
     */
    public static class ConfigResult {
        private int code;
        private int status;
        private ArrayList<String> baseUrls;
        private ArrayList<String> sdkUrls;
        private ArrayList<String> pushUrls;

        /**
         * Success means code is exactly 0; status is separate and left to the caller.
         */
        public boolean isSuccess() {
            return code == 0;
        }

        public int getStatus() {
            return status;
        }

        public ArrayList<String> getBaseUrls() {
            return baseUrls;
        }

        public ArrayList<String> getSdkUrls() {
            return sdkUrls;
        }

        public ArrayList<String> getPushUrls() {
            return pushUrls;
        }
    }
}
