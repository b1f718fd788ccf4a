package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 替身（stand-in）：代替无法获取的SDK服务器，只在本机（127.0.0.1）上供测试与试用。
 * 协议：POST，正文为请求参数对象的JSON数组；答JSON对象，code（0为成功）与msg。
 *   /ulist.res                     分发地址列表（status、baseurls、sdkurls、pushurls），都指向本服务器
 *   /index.php?r=dispatch/index    按act分发：tokenverify 为openid计算token；push 答启动时给的推送消息
 * 运行：java stubs/server/SdkServerStub.java PORT [推送消息...]
 */
public class SdkServerStub {
    private final HttpServer server;
    private final String secret = UUID.randomUUID().toString(); // 每次启动不同，token不是固定值
    private final List<String> pushMessages;
    public final List<String> acts = Collections.synchronizedList(new ArrayList<String>()); // 收到的act

    public SdkServerStub(int port, String... pushMessages) throws IOException {
        this.pushMessages = Arrays.asList(pushMessages);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/ulist.res";
    }

    public String getDispatchUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?r=dispatch/index";
    }

    public void stop() {
        server.stop(0);
    }

    /** 为openid计算的token */
    public String tokenFor(String openId) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest((secret + openId).getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String act = field(body, "act");
        acts.add(act);
        String answer;
        if (exchange.getRequestURI().getPath().equals("/ulist.res")) {
            answer = "{\"code\":0,\"msg\":\"ok\",\"status\":0,\"baseurls\":[" + quote(getBaseUrl()) + "],\"sdkurls\":["
                    + quote(getDispatchUrl()) + "],\"pushurls\":[" + quote(getDispatchUrl()) + "]}";
        } else if (act.equals("tokenverify")) {
            String openId = field(body, "openid");
            try {
                answer = openId.isEmpty() ? "{\"code\":2,\"msg\":\"openid is empty\"}"
                        : "{\"code\":0,\"msg\":\"ok\",\"token\":" + quote(tokenFor(openId)) + "}";
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else if (act.equals("push")) {
            List<String> quoted = new ArrayList<String>();
            for (String message : pushMessages) {
                quoted.add(quote(message));
            }
            answer = "{\"code\":0,\"msg\":\"ok\",\"messages\":[" + String.join(",", quoted) + "]}";
        } else {
            answer = "{\"code\":1,\"msg\":\"unknown act\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // 取请求中第一个名为name的值（请求是平铺的参数对象）
    private static String field(String body, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"?([^\",}]*)").matcher(body);
        return m.find() ? m.group(1) : "";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    public static void main(String[] args) throws Exception {
        SdkServerStub stub = new SdkServerStub(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("SDK服务器替身：基础地址 " + stub.getBaseUrl() + " ，分发地址 " + stub.getDispatchUrl());
    }
}
