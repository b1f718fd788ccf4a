/*
 * Subclasses supply the URL, while the parameter list is set from outside and HttpClient sends it
 * as a JSON array of maps.
 */
package com.zenvoza.usdk.base;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 
 * 请求基类：请求地址与请求参数列表
 * 
 */
public abstract class BaseRequest {
    /**
     * Null until setRequestList is called.
     */
    private ArrayList<Hashtable<String, Object>> requestList;

    public abstract String getUrl();

    public ArrayList<Hashtable<String, Object>> getRequestList() {
        return requestList;
    }

    public void setRequestList(ArrayList<Hashtable<String, Object>> requestList) {
        this.requestList = requestList;
    }
}
