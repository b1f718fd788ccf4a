/*
 * Robolectric tests that drive the Le7 plugin against the FYGameSDK stub and the local SDK server
 * stub. Each action is followed by reading the event queue that SdkTestBase's handler fills, and
 * asynchronous effects are awaited by idling the main looper. They cover login through server
 * token verification, channel payment answers, exit with and without a prior login, the float
 * button across pause and resume, and the delayed restart after an account switch.
 */
package com.zenvoza.usdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.game.sdk.FYGameSDK;
import com.zenvoza.usdk.api.GameInfo;
import com.zenvoza.usdk.api.PayParams;
import com.zenvoza.usdk.core.ZenvoZaSdk;
import com.zenvoza.usdk.plugin.Le7Plugin;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class Le7PluginTest extends SdkTestBase {
    private Le7Plugin plugin;
    private Activity activity;
    private FYGameSDK channel;

    @Before
    public void initPlugin() {
        initSdk();
        plugin = (Le7Plugin) ZenvoZaSdk.getSdkPlugin();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The channel stub is a process-wide singleton, so its fields are reset before every test.
        channel = FYGameSDK.defaultSDK();
        channel.userId = "player1";
        channel.paid = false;
        channel.floatButtonShown = false;
    }

    private String login() throws InterruptedException {
        plugin.login(activity);
        // Runs queued main-looper messages so posted login work executes before the test waits for
        // the callback.
        shadowOf(Looper.getMainLooper()).idle();
        return nextEvent();
    }

    @Test
    public void loginChecksTokenWithServer() throws Exception {
        // The expected open id is sdk id 7 joined to the channel user id, as in createUSDKUserId;
        // the token is the one the server stub issues for that id.
        assertEquals("loginSuccess:7_player1:" + server.tokenFor("7_player1"), login());
        assertEquals(server.tokenFor("7_player1"), ZenvoZaSdk.getCurrentUser().getToken());
        // The float button appears asynchronously, so the test polls instead of asserting at once.
        idleUntil(() -> channel.floatButtonShown);

        server.stop(); // 校验请求失败
        // With the server stopped, token verification cannot complete, and the game must get a
        // login failure rather than no event.
        assertEquals("loginFailed:登录失败.", login());
    }

    @Test
    public void payReportsChannelAnswer() throws Exception {
        login();
        PayParams payParams = new PayParams();
        payParams.setServerPayData("{\"roleid\":\"r1\",\"money\":\"6\",\"productname\":\"gold\"}");
        plugin.pay(activity, payParams);
        // The channel answers unpaid by default, and its error text reaches the game unchanged.
        assertEquals("payFailed:未支付（渠道SDK替身）", nextEvent());
        channel.paid = true;
        plugin.pay(activity, payParams);
        assertEquals("paySuccess", nextEvent());
        payParams.setServerPayData("");
        plugin.pay(activity, payParams);
        // Even with paid set, empty pay data must end in the plugin's own failure message, not the
        // channel's answer.
        assertEquals("payFailed:支付失败.", nextEvent());
    }

    @Test
    public void exitCallsListener() throws Exception {
        final boolean[] exited = new boolean[1];
        plugin.exit(activity, new GameInfo(), () -> exited[0] = true); // 登录前渠道SDK未初始化
        assertTrue(exited[0]);
        exited[0] = false;
        login();
        plugin.onResume(activity);
        // After login and resume, exit must both call the listener and finish the current
        // activity.
        plugin.exit(activity, new GameInfo(), () -> exited[0] = true);
        assertTrue(exited[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseHidesAndResumeShowsFloatButton() throws Exception {
        login();
        idleUntil(() -> channel.floatButtonShown);
        plugin.onPause(activity);
        assertFalse(channel.floatButtonShown);
        plugin.onResume(activity);
        assertTrue(channel.floatButtonShown);
        assertSame(activity, ZenvoZaSdk.getCurrentActivity());
    }

    @Test
    public void switchAccountRestartsGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity so the plugin can resolve the app's launch intent when it
        // restarts.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        Activity gameMain = Robolectric.buildActivity(Activity.class).setup().get();
        ZenvoZaSdk.setGameMainActivity(gameMain);
        login();
        plugin.onResume(activity);

        // Fires the account-switch callback the plugin gave the channel stub in initSDK.
        channel.switchAccountRunnable.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("切换账号成功，准备重启游戏~", ShadowToast.getTextOfLatestToast());
        // The restart runs about two seconds after the toast: nothing is finished at 1900 ms, but
        // by 2000 ms both activities are finished and the launcher activity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(activity.isFinishing() && gameMain.isFinishing());
        assertEquals(launcher, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
