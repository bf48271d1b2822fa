/*
 * Robolectric tests of the game's Xiaomi channel, driven through GameHost: call runs a channel
 * function by number on a bean (5 with a login bean, 2 with an order, 7 for the account switch),
 * and results collects what the game is told. Login confirms the Xiaomi stub's dialog, then the
 * channel posts its auth JSON to the bean's URL, which is served by the stub LoginServer or by a
 * MockWebServer with canned answers. Pay answers come from MiCommplatform's swappable static
 * instance.
 */
package com.lanvira.sbwnnmj.mi;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.Process;
import android.preference.PreferenceManager;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.bean.SDKPayBean;
import com.lanvira.sbwnnmj.server.LoginServer;
import com.sun.net.httpserver.HttpServer;
import com.xiaomi.gamecenter.sdk.PaidMiCommplatform;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XiaomiChannelTest {

    /**
     * The bean carries only the auth URL under loginUrlPath; an empty URL makes the channel fail
     * with a toast and send nothing, as loginFailuresReachTheGame checks.
     */
    private static SDKBean login(String url) {
        SDKBean bean = new SDKBean();
        bean.getParam().put("loginUrlPath", url);
        return bean;
    }

    /** Xiaomi login with the user's confirmation, then waits until the game hears the end. */
    private static GameHost loginConfirmed(String url) throws Exception {
        // The positive click stands for the user confirming the stub's Xiaomi login dialog, which
        // hands the channel a uid and a session.
        GameHost game = GameHost.call("xiaomi", 5, login(url));
        GameHost.click(BUTTON_POSITIVE);
        // The game hears the end only after the HTTP answer comes back, so the test idles until a
        // result is recorded; asserting earlier would see an empty list.
        GameHost.idleUntil(() -> !game.results.isEmpty());
        return game;
    }

    @Test
    public void loginThroughTheGameServer() throws Exception {
        // Port 0 lets the stub server pick a free port, and it checks the sign against the same
        // webServerMD5 the app build holds, so login succeeds only when both use that key.
        HttpServer server = LoginServer.start(0, BuildConfig.webServerMD5);
        try {
            GameHost.start();
            GameHost game = loginConfirmed("http://127.0.0.1:" + server.getAddress().getPort() + "/auth");

            assertEquals(Collections.singletonList("onSuccess(login)"), game.results);
            // The stub server answers with account mi_ plus the uid, a 32-character MD5 hex
            // password and isReg true for a uid it has not seen before, which the channel turns
            // into isNewUser true; loginData holds the answer JSON with code 1.
            assertTrue(game.login.getUserName().startsWith("mi_"));
            assertEquals(32, game.login.getUserPw().length());
            assertEquals("true", game.login.getParam().get("isNewUser"));
            assertEquals(1, new JSONObject(game.login.getParam().get("loginData")).getInt("code"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void loginRequestIsSignedWithTheWebServerMd5() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"code\":1,\"account\":\"a\",\"pwd\":\"p\",\"isReg\":false}"));
            GameHost.start();
            GameHost game = loginConfirmed(server.url("/auth").toString());

            JSONObject auth = new JSONObject(server.takeRequest().getBody().readUtf8());
            // ClientSign must equal the MD5 of Timestamp= plus the sent timestamp followed by
            // webServerMD5, which is the same formula the stub server checks.
            String input = "Timestamp=" + auth.getString("Timestamp") + BuildConfig.webServerMD5;
            assertEquals(GameHost.md5(input.getBytes(StandardCharsets.UTF_8)), auth.getString("ClientSign"));
            assertEquals(BuildConfig.xiaomi_id, auth.getString("appId"));
            assertEquals("xiaomi", auth.getString("ChannelCode"));
            assertFalse(auth.getString("uid").isEmpty() || auth.getString("session").isEmpty());
            assertEquals("a", game.login.getUserName());
            assertEquals("false", game.login.getParam().get("isNewUser"));
        }
    }

    @Test
    public void loginFailuresReachTheGame() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            GameHost.start();
            String url = server.url("/auth").toString();

            // Three server failures follow, each through a fresh confirmed login: code 0 toasts
            // the server's msg, a body that is not JSON toasts a fixed parameter error, and HTTP
            // 502 puts the status into onFailed with a network error toast.
            server.enqueue(new MockResponse().setBody("{\"code\":0,\"msg\":\"账号已封停\"}"));
            assertEquals(Collections.singletonList("onFailed 0"), loginConfirmed(url).results);
            assertEquals("账号已封停", ShadowToast.getTextOfLatestToast());

            server.enqueue(new MockResponse().setBody("<html>"));
            assertEquals(Collections.singletonList("onFailed 0"), loginConfirmed(url).results);
            assertEquals("登录参数异常！", ShadowToast.getTextOfLatestToast());

            server.enqueue(new MockResponse().setResponseCode(502));
            assertEquals(Collections.singletonList("onFailed 502"), loginConfirmed(url).results);
            assertEquals("网络异常，请重新登录！", ShadowToast.getTextOfLatestToast());

            // Cancelling the Xiaomi dialog gives onCancel 0 without any request.
            GameHost game = GameHost.call("xiaomi", 5, login(url));
            GameHost.click(BUTTON_NEGATIVE);
            assertEquals(Collections.singletonList("onCancel 0"), game.results);

            // With an empty URL the channel stops before sending, so only the three failure cases
            // above reached the server.
            game = GameHost.call("xiaomi", 5, login(""));
            GameHost.click(BUTTON_POSITIVE);
            assertEquals("未配置服务器请求地址！", ShadowToast.getTextOfLatestToast());
            assertEquals(Collections.singletonList("onFailed 0"), game.results);
            assertEquals(3, server.getRequestCount());
        }
    }

    private static SDKPayBean order(int money) {
        SDKPayBean bean = new SDKPayBean();
        bean.setOrderno("A1001");
        bean.setMoney(money);
        bean.setPlayername("青龙");
        bean.setCustomer("88");
        return bean;
    }

    @Test
    public void payIsAnsweredUnpaid() {
        GameHost.start();
        // Money 650 is expected to reach Xiaomi as amount 6, with cpUserInfo made of channel, app
        // id and NewNotify joined by bars; the default stub then answers -18003, which the game
        // hears as onFailed 0.
        GameHost game = GameHost.call("xiaomi", 2, order(650));

        assertTrue(GameHost.logged("MiCommplatform", "miUniPay order:A1001 amount:6 userInfo:xiaomi|"
                + BuildConfig.xiaomi_id + "|NewNotify"));
        assertEquals(Collections.singletonList("onFailed 0"), game.results);
    }

    @Test
    public void payResultCodesAndAmounts() {
        GameHost.start();
        try {
            // install replaces MiCommplatform's static instance, so the next pay ends with that
            // code: 0 gives onSuccess, -18004 onCancel 0 and -18006 onFailed 0. The logs also
            // expect money 1 as amount 1 and money 99 as amount 0. uninstall in finally puts the
            // default back for later tests.
            PaidMiCommplatform.install(0);
            assertEquals(Collections.singletonList("onSuccess"), GameHost.call("xiaomi", 2, order(1)).results);
            assertTrue(GameHost.logged("MiCommplatform", "miUniPay order:A1001 amount:1 "));
            PaidMiCommplatform.install(-18004);
            assertEquals(Collections.singletonList("onCancel 0"), GameHost.call("xiaomi", 2, order(99)).results);
            assertTrue(GameHost.logged("MiCommplatform", "miUniPay order:A1001 amount:0 "));
            PaidMiCommplatform.install(-18006);
            assertEquals(Collections.singletonList("onFailed 0"), GameHost.call("xiaomi", 2, order(100)).results);
        } finally {
            PaidMiCommplatform.uninstall();
        }
    }

    @Test
    public void switchAccountStoresPlatformAndRestarts() {
        AppActivity activity = GameHost.start();
        // Function 7 with an empty bean shows a dialog that cannot be cancelled, so Back does not
        // dismiss it.
        GameHost game = GameHost.call("xiaomi", 7, new SDKBean());
        ShadowAlertDialog dialog = shadowOf(GameHost.latestDialog());
        assertEquals("注销成功", dialog.getTitle().toString());
        assertFalse(dialog.isCancelable());

        // Confirming is expected to call System.exit(0). This SecurityManager allows every
        // permission but throws on exit, which turns the exit into an exception the test can check
        // instead of ending the test JVM. The previous manager is restored in finally.
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            GameHost.click(BUTTON_POSITIVE);
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }

        // After the exit, the stored platform is 0, the game was told onSuccess, and an alarm is
        // left scheduled for the restart.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("platform", -1));
        assertEquals(Collections.singletonList("onSuccess"), game.results);
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void exitAsksXiaomiAndOnlyConfirmationEndsTheGame() {
        AppActivity activity = GameHost.start();

        // Back opens Xiaomi's exit dialog; its cancel answers 10000 and must leave the activity
        // running.
        activity.onBackPressed();
        GameHost.click(BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());

        // Only the confirmed exit, answered 10001, finishes the activity and kills the process.
        SDKManager.getInstance().requestExitGame();
        assertEquals("确定退出游戏？", shadowOf(GameHost.latestDialog()).getTitle().toString());
        GameHost.click(BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
