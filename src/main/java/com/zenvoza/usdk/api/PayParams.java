/*
 * Carries the server-issued payment JSON string to a plugin's pay method; it is null until set.
 */
package com.zenvoza.usdk.api;

/**
 * 
 * 支付参数：服务器下发的支付数据（JSON）
 * 
 */
public class PayParams {
    private String serverPayData;

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }
}
