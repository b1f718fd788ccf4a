/*
 * Two-phase contract: handleResponse receives the raw body first, then readResponse fills a
 * response object from it.
 */
package com.zenvoza.usdk.http;

import com.zenvoza.usdk.base.BaseResponse;

/**
 * 
 * 响应处理：接收响应内容，并读入响应对象
 * 
 */
public interface HttpResponseHandler {

    void handleResponse(String responseText);

    void readResponse(BaseResponse resp);
}
