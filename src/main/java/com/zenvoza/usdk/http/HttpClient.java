/*
 * Sends one POST per call, with the request's parameter maps as a JSON array body, reads the whole
 * reply as UTF-8 and passes it to the handler. Any IOException first reports the URL to
 * UrlDispatcher and is then rethrown, so the caller sees the failure and the stored order changes.
 */
package com.zenvoza.usdk.http;

import com.zenvoza.usdk.base.BaseRequest;
import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.util.ResourceUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * 
 * HTTP请求：以JSON数组POST请求参数列表，把响应内容交给处理者
 * 
 */
public class HttpClient {
    /**
     * Connect and read timeouts in milliseconds: 10 seconds each.
     */
    private static final int TIMEOUT = 10000;

    /**
     * Blocking; it must not be called on the main thread.
     */
    public static void execute(BaseRequest req, HttpResponseHandler handler) throws IOException {
        String url = req.getUrl();
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(new JSONArray(req.getRequestList()).toString().getBytes("UTF-8"));
            out.close();

            // getInputStream throws IOException for HTTP error statuses such as 404 or 500, so
            // those also count as URL failures.
            String body = ResourceUtils.readText(conn.getInputStream());
            conn.disconnect();
            // Only IOException marks the URL; any other exception from the handler propagates
            // without touching the list.
            handler.handleResponse(body);
        } catch (IOException e) {
            // 地址出错，移到列表末尾
            UrlDispatcher.onUrlError(url);
            throw e;
        }
    }
}
