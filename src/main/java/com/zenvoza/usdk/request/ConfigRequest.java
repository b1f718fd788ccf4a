/*
 * Sends one parameter table as a single-element request list through HttpClient and returns the
 * raw response body wrapped in a ConfigResponse. request targets the current dispatched SDK URL,
 * while requestWithUrl targets a caller-given URL. The inner request body reads the chosen URL
 * from the shared url field when HttpClient asks for it.
 */
package com.zenvoza.usdk.request;

import android.text.TextUtils;

import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.base.BaseResponse;
import com.zenvoza.usdk.base.BaseResponseParser;
import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.http.HttpClient;
import com.zenvoza.usdk.http.HttpResponseHandler;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * 向SDK接口发送请求并返回原始响应内容
 * 
 */
public class ConfigRequest {
    private String url;

    public ConfigRequest() {
    }

    public ConfigResponse request(Hashtable<String, Object> params) {
        ConfigResponse resp = null;
        // Null params, or any exception while executing or reading the response, yields null
        // instead of a response object.
        if (params == null) {
            resp = null;
        } else {
            this.url = null; // 使用分发的SDK地址，不沿用之前指定的地址
            ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
            requestList.add(params);

            ConfigRequestBody req = new ConfigRequestBody();
            HttpResponseHandler httpResponseParser = new ConfigResponseParser();

            req.setRequestList(requestList);
            try {
                HttpClient.execute(req, httpResponseParser);
                resp = new ConfigResponse();
                // The response object is created only after execute returns; readResponse then
                // fills it through ConfigResponseParser.
                httpResponseParser.readResponse(resp);
            } catch (Exception e) {
                resp = null;
                e.printStackTrace();
            }

        }
        return resp;
    }

    public ConfigResponse requestWithUrl(String url, Hashtable<String, Object> params) {
        ConfigResponse resp = null;
        if (url == null || params == null) {
            resp = null;
        } else {
            this.url = url;
            ArrayList<Hashtable<String, Object>> requestList = new ArrayList<Hashtable<String, Object>>();
            requestList.add(params);

            ConfigRequestBody req = new ConfigRequestBody();
            HttpResponseHandler httpResponseParser = new ConfigResponseParser();

            req.setRequestList(requestList);
            try {
                HttpClient.execute(req, httpResponseParser);
                resp = new ConfigResponse();
                httpResponseParser.readResponse(resp);
            } catch (Exception e) {
                resp = null;
                e.printStackTrace();
            }

        }
        return resp;
    }

    public static class ConfigResponse extends BaseResponse {
        private String content;

        public String getContent() {
            return content;
        }
    }

    class ConfigRequestBody extends BaseRequest {

        // 未指定地址时使用分发的SDK地址
        @Override
        public String getUrl() {
            // Resolved lazily at send time: an empty url is replaced by UrlDispatcher.getSdkUrl()
            // and kept in the field, so later reads for this request reuse the same dispatched
            // URL.
            if (TextUtils.isEmpty(ConfigRequest.this.url)) {
                ConfigRequest.this.url = UrlDispatcher.getSdkUrl();
            }
            return ConfigRequest.this.url;
        }
    }

    class ConfigResponseParser extends BaseResponseParser<ConfigResponse> {

        @Override
        protected void parseResponse(ConfigResponse outRespObj, String respJsonStr) {
            // Any body that reaches the parser is stored unparsed and marked successful; the
            // caller interprets its content.
            outRespObj.content = respJsonStr;
            outRespObj.setSuccess(true);
        }
    }
}
