/*
 * Settings the game fills before initialising the SDK; values are only stored and returned, with
 * no validation here.
 */
package com.zenvoza.usdk.api;

/**
 * 
 * 游戏方传入的SDK配置参数
 * 
 */
public class SDKConfig {
    private long appId;
    private String appKey;
    private String channelId = ""; // 渠道号，初始化时从清单读取；读取前为空串（请求参数不可为null）
    private int orientation; // 屏幕方向

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * A null here would undo the empty-string default; Hashtable request parameters reject null
     * values with NullPointerException.
     */
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
