/*
 * Before each test it starts a fresh server stub and clears the static plugin, user and activity
 * state that ZenvoZaSdk keeps across tests. It then points all three stored URL lists at the
 * stub's dispatch endpoint, and stops the stub after each test. The game-side handler turns every
 * callback into a string in a blocking queue, which tests read with nextEvent.
 */
package com.zenvoza.usdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenvoza.usdk.api.IEventHandler;
import com.zenvoza.usdk.api.SDKConfig;
import com.zenvoza.usdk.api.UserInfo;
import com.zenvoza.usdk.core.ZenvoZaSdk;
import com.zenvoza.usdk.data.UrlStore;

import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.SdkServerStub;

/**
 * 测试公用：Robolectric按清单创建ZenvoZaApplication，SDK地址指向本机的SDK服务器替身
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected SdkServerStub server;
    /**
     * Unbounded, so callbacks from any thread are queued without blocking.
     */
    protected final BlockingQueue<String> events = new LinkedBlockingQueue<String>(); // 游戏方收到的回调

    protected final IEventHandler handler = new IEventHandler() {
        public void onLoginSuccess(UserInfo userInfo) {
            events.add("loginSuccess:" + userInfo.getOpenId() + ":" + userInfo.getToken());
        }

        public void onLoginFailed(String msg) {
            events.add("loginFailed:" + msg);
        }

        public void onPaySuccess() {
            events.add("paySuccess");
        }

        public void onPayFailed(String msg) {
            events.add("payFailed:" + msg);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = new SdkServerStub(0, "welcome");
        // These statics outlive a test; with the plugin cleared, init creates the plugin named in
        // the manifest.
        ZenvoZaSdk.setSdkPlugin(null);
        ZenvoZaSdk.setCurrentUser(null);
        ZenvoZaSdk.setCurrentActivity(null);
        ZenvoZaSdk.setGameMainActivity(null);
        // 基础地址指向没有地址列表的分发接口：init时的地址更新不改动列表，也不访问默认地址
        UrlStore.getInstance().saveBaseUrls(Arrays.asList(server.getDispatchUrl()));
        UrlStore.getInstance().saveSdkUrls(Arrays.asList(server.getDispatchUrl()));
        UrlStore.getInstance().savePushUrls(Arrays.asList(server.getDispatchUrl()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * The channel id is left unset, so the manifest value or its default is used; returns init's
     * result.
     */
    protected boolean initSdk() {
        SDKConfig config = new SDKConfig();
        config.setAppId(1001);
        config.setAppKey("key");
        return ZenvoZaSdk.init(config, handler);
    }

    protected String nextEvent() throws InterruptedException {
        // Gives null after 10 seconds without an event, so a missing callback fails an equality
        // assertion instead of hanging.
        return events.poll(10, TimeUnit.SECONDS);
    }

    // 运行主线程消息直到条件成立
    protected static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of 50 ms, about 10 seconds; the sleep lets background threads post to
        // the main looper between idles, and the final assert fails the test if the condition
        // never held.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); ++i) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
