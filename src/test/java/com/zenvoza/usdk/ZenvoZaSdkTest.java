/*
 * Tests SDK-wide behaviour on top of SdkTestBase: init creating the manifest plugin and rejecting
 * a null config, the version read from resources, merging dispatched URL lists, moving a failing
 * URL to the end, and the push request sent during init.
 */
package com.zenvoza.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.zenvoza.usdk.core.UrlDispatcher;
import com.zenvoza.usdk.core.ZenvoZaSdk;
import com.zenvoza.usdk.data.UrlStore;
import com.zenvoza.usdk.plugin.Le7Plugin;
import com.zenvoza.usdk.request.ConfigRequest;

import java.util.Arrays;
import java.util.Hashtable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.server.SdkServerStub;

public class ZenvoZaSdkTest extends SdkTestBase {

    @Test
    public void initCreatesManifestPluginAndNeedsConfig() {
        assertTrue(initSdk());
        assertTrue(ZenvoZaSdk.getSdkPlugin() instanceof Le7Plugin);
        assertEquals(7, ZenvoZaSdk.getSdkPlugin().getSdkId());
        assertEquals("100000000010", ZenvoZaSdk.getChannelId()); // 清单中没有渠道号时的默认值
        try {
            ZenvoZaSdk.init(null, handler);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("sdkConfig is null.", e.getMessage());
        }
    }

    @Test
    public void versionIsReadFromResource() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(ZenvoZaSdk.getVersionName(), ZenvoZaSdk.readVersionName(context));
        assertEquals(ZenvoZaSdk.getVersionCode(), ZenvoZaSdk.readVersionCode(context));
    }

    @Test
    public void updateUrlsStoresServerListsBehindDefaults() {
        // Pointing the base list at the stub's base endpoint, which does return lists, makes
        // updateUrls rewrite all three lists.
        UrlStore.getInstance().saveBaseUrls(Arrays.asList(server.getBaseUrl()));
        UrlDispatcher.updateUrls();
        // Each list ends up with the fixed default addresses first and the stub's address last.
        assertEquals(Arrays.asList("http://i.c.sdk-host.example/ulist.res", "http://i.c2.sdk-host.example/ulist.res",
                server.getBaseUrl()), UrlStore.getInstance().getBaseUrls());
        assertEquals(Arrays.asList("http://i.sdk-host.example/index.php?r=dispatch/index", server.getDispatchUrl()),
                UrlStore.getInstance().getSdkUrls());
        assertEquals(Arrays.asList("http://i.intel.sdk-host.example/index.php?r=dispatch/index",
                server.getDispatchUrl()), UrlStore.getInstance().getPushUrls());
    }

    @Test
    public void failingUrlMovesToTheEnd() throws Exception {
        // A stopped stub gives a URL that refuses connections.
        SdkServerStub stopped = new SdkServerStub(0);
        stopped.stop();
        UrlStore.getInstance().saveSdkUrls(Arrays.asList(stopped.getDispatchUrl(), server.getDispatchUrl()));
        Hashtable<String, Object> params = new Hashtable<String, Object>();
        params.put("act", "push");
        // The first request uses the failing head of the list and returns null; HttpClient then
        // moves that URL to the end, so the next request reaches the live stub.
        assertNull(new ConfigRequest().request(params));
        assertEquals(Arrays.asList(server.getDispatchUrl(), stopped.getDispatchUrl()),
                UrlStore.getInstance().getSdkUrls());
        assertTrue(new ConfigRequest().request(params).getContent().contains("welcome"));
    }

    @Test
    public void pushReachesServerAtInit() throws Exception {
        initSdk();
        // The push request runs on a background thread, so the test polls until the stub records
        // the push act.
        idleUntil(() -> server.acts.contains("push"));
    }
}
