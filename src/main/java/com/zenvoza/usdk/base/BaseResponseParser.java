/*
 * A two-step handler: handleResponse only stores the body, and readResponse later parses that
 * stored body into the caller's object, so readResponse must come second.
 */
package com.zenvoza.usdk.base;

import com.zenvoza.usdk.http.HttpResponseHandler;

/**
 * 
 * 响应解析基类：保存HttpClient交来的响应内容，读取时解析到响应对象
 * 
 */
public abstract class BaseResponseParser<T extends BaseResponse> implements HttpResponseHandler {
    private String responseText;

    @Override
    public void handleResponse(String responseText) {
        this.responseText = responseText;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void readResponse(BaseResponse resp) {
        // The cast to T is erased, so a response of another subclass fails with ClassCastException
        // inside the subclass's parseResponse, not here.
        parseResponse((T) resp, responseText);
    }

    protected abstract void parseResponse(T outRespObj, String respJsonStr);
}
