/*
 * Keeps three ordered URL lists (base, SDK, push) in UrlStore, refreshes them from a remote config
 * and hands out the head of each list as the current endpoint. updateUrls either wipes all three
 * lists or merges the fetched lists with fixed fallback entries at the front before saving them.
 * The getters fall back to a built-in URL when a list is empty, and onUrlError moves a failing URL
 * to the end of the list that holds it, so the next getter call returns the following entry.
 */
package com.zenvoza.usdk.core;

import com.zenvoza.usdk.data.UrlStore;
import com.zenvoza.usdk.request.ConfigFetcher;
import com.zenvoza.usdk.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class UrlDispatcher {
    private static boolean dispatched = false;

    /**
     * Does nothing when the fetch returns null or reports failure, so the stored lists stay as
     * they were.
     */
    public static void updateUrls() {
        ConfigFetcher configFetcher = new ConfigFetcher();
        ConfigFetcher.ConfigResult respObj = configFetcher.fetch();
        if (respObj != null && respObj.isSuccess()) {
            if (respObj.getStatus() == 1) { // 状态1：清空已保存的地址
                UrlStore.getInstance().clearBaseUrls();
                UrlStore.getInstance().clearSdkUrls();
                UrlStore.getInstance().clearPushUrls();
            } else {
                ArrayList<String> baseUrls = respObj.getBaseUrls();
                ArrayList<String> sdkUrls = respObj.getSdkUrls();
                ArrayList<String> pushUrls = respObj.getPushUrls();
                // A missing or empty list from the server is ignored rather than saved, so the
                // previously stored list stays in use.
                if (baseUrls != null && baseUrls.size() > 0) {
                    if (!baseUrls.contains("http://i.c2.sdk-host.example/ulist.res")) {
                        baseUrls.add(0, "http://i.c2.sdk-host.example/ulist.res");
                    }
                    // Both fallbacks are inserted at index 0, this one after the i.c2 entry, so a
                    // server list [x, y] is saved as the i.c entry, the i.c2 entry, x, y; an entry
                    // already present anywhere keeps its place.
                    if (!baseUrls.contains("http://i.c.sdk-host.example/ulist.res")) {
                        baseUrls.add(0, "http://i.c.sdk-host.example/ulist.res");
                    }
                    UrlStore.getInstance().saveBaseUrls(baseUrls);
                }

                if (sdkUrls != null && sdkUrls.size() > 0) {
                    if (!sdkUrls.contains("http://i.sdk-host.example/index.php?r=dispatch/index")) {
                        sdkUrls.add(0, "http://i.sdk-host.example/index.php?r=dispatch/index");
                    }
                    UrlStore.getInstance().saveSdkUrls(sdkUrls);
                }

                if (pushUrls != null && pushUrls.size() > 0) {
                    if (!pushUrls.contains("http://i.intel.sdk-host.example/index.php?r=dispatch/index")) {
                        pushUrls.add(0, "http://i.intel.sdk-host.example/index.php?r=dispatch/index");
                    }
                    UrlStore.getInstance().savePushUrls(pushUrls);
                }
            }
        }

    }

    /**
     * 更新后，获取第一个baseurl地址
     */
    public synchronized static String getBaseUrl() {
        String dispatchedUrl = null;
        List<String> urls = UrlStore.getInstance().getBaseUrls();
        if (urls != null && urls.size() > 0) {
            Logger.log("netinterface", "--get store urls:" + urls.toString());
            dispatchedUrl = urls.get(0);
        } else {
            Logger.log("netinterface", "--use default base url");
            // Used when nothing was saved or status 1 cleared the list; it matches the first
            // fallback that updateUrls puts at the head of the base list.
            dispatchedUrl = "http://i.c.sdk-host.example/ulist.res";
        }
        return dispatchedUrl;
    }

    /**
     * 更新后，获取第一个sdkurl地址
     */
    public synchronized static String getSdkUrl() {
        String dispatchedUrl = null;
        List<String> urls = UrlStore.getInstance().getSdkUrls();
        if (urls != null && urls.size() > 0) {
            Logger.log("netinterface", "--get store urls:" + urls.toString());
            dispatchedUrl = urls.get(0);
        } else {
            Logger.log("netinterface", "--use default sdk url");
            dispatchedUrl = "http://i.sdk-host.example/index.php?r=dispatch/index";
        }
        return dispatchedUrl;
    }

    /**
     * 更新后，获取第一个push地址
     */
    public synchronized static String getPushUrl() {
        String dispatchedUrl = null;
        List<String> urls = UrlStore.getInstance().getPushUrls();
        if (urls != null && urls.size() > 0) {
            Logger.log("netinterface", "--get store urls:" + urls.toString());
            dispatchedUrl = urls.get(0);
        } else {
            Logger.log("netinterface", "--use default push url");
            dispatchedUrl = "http://i.intel.sdk-host.example/index.php?r=dispatch/index";
        }
        return dispatchedUrl;
    }

    /**
     * 错误地址处理：将出错的地址移到列表末尾
     */
    public synchronized static void onUrlError(String errorUrl) {
        Logger.log("netinterface", "onUrlError. url=" + errorUrl);
        boolean isChanged = false;
        // Lists are searched in the order SDK, push, base, and only the first list containing the
        // URL is changed and saved, so a URL present in two lists is demoted in one only.
        List<String> urls = UrlStore.getInstance().getSdkUrls();
        isChanged = demoteErrorUrl(urls, errorUrl);
        if (isChanged) {
            UrlStore.getInstance().saveSdkUrls(urls);
        } else {
            urls = UrlStore.getInstance().getPushUrls();
            isChanged = demoteErrorUrl(urls, errorUrl);
            if (isChanged) {
                UrlStore.getInstance().savePushUrls(urls);
            } else {
                urls = UrlStore.getInstance().getBaseUrls();
                isChanged = demoteErrorUrl(urls, errorUrl);
                if (isChanged) {
                    UrlStore.getInstance().saveBaseUrls(urls);
                }
            }
        }
    }

    /**
     * Moves the first case-insensitive match of errorUrl to the end of the list in place and
     * reports whether it did; a null or empty list, or no match, returns false and leaves the list
     * untouched.
     */
    private static boolean demoteErrorUrl(List<String> urls, String errorUrl) {
        if (urls != null && urls.size() > 0) {
            for (int i = 0; i < urls.size(); ++i) {
                String item = urls.get(i);
                if (item != null && item.equalsIgnoreCase(errorUrl)) {
                    // Appending before removing keeps index i on the same element: for [a, b, c]
                    // with error b, add gives [a, b, c, b] and remove(1) gives [a, c, b].
                    urls.add(item);
                    urls.remove(i);
                    return true;
                }
            }
        }
        return false;
    }

}
