/*
 * These Robolectric tests start the app as the launcher would. They check that startup records the
 * application and activity in SDKManager and registers its SDKs, which the test confirms by
 * reading Android's log. A second test registers a recording SDK and drives the activity through
 * its lifecycle, to check that every forwarded hook arrives once and in order.
 */
package com.lanvira.sbwnnmj.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.SDKSup;
import com.happyPlay.sdk.callCommand.CallSDKCommandBase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void start() {
        AppActivity activity = GameHost.start();

        // Being the same object shows the app handed its own Application to SDKManager before the
        // activity started.
        assertSame(RuntimeEnvironment.getApplication(), SDKManager.getInstance().getMainApplication());
        assertSame(activity, SDKManager.getInstance().getMainActivity());
        // The channel SDK must log its init with the id and key from BuildConfig, which shows
        // registration passed them through unchanged.
        assertTrue(GameHost.logged("MiCommplatform", "Init appId:" + BuildConfig.xiaomi_id + " appKey:" + BuildConfig.xiaomi_key));
        assertTrue(GameHost.logged("SDKManager", "Init success"));
        // Each "regAndInitSDK" line comes from SDKManager.regAndInitSDK, one line for each SDK
        // registered at startup.
        assertTrue(GameHost.logged("SDKManager", "regAndInitSDK xiaomi"));
        assertTrue(GameHost.logged("SDKManager", "regAndInitSDK driftAudio"));
        assertTrue(GameHost.logged("SDKManager", "regAndInitSDK weichat"));
    }

    @Test
    public void lifecycleReachesEveryRegisteredSdk() {
        final List<String> hooks = new ArrayList<>();
        // The SDK is registered on the singleton before the activity is built, so it is already in
        // the map when onCreate forwards; the empty appid and key are simply stored.
        SDKManager.getInstance().regAndInitSDK("recorder", new SDKSup() {
            @Override public CallSDKCommandBase createCallCommand() { return null; }
            @Override public boolean initSDK() { return true; }
            @Override public void activityOnCreate() { hooks.add("create"); }
            @Override public void activityOnStart() { hooks.add("start"); }
            @Override public void activityOnResume() { hooks.add("resume"); }
            @Override public void activityOnPause() { hooks.add("pause"); }
            @Override public void activityOnStop() { hooks.add("stop"); }
            @Override public void activityOnRestart() { hooks.add("restart"); }
            @Override public void activityOnDestroy() { hooks.add("destroy"); }
            @Override public void activityOnNewIntent(Intent intent) { hooks.add("newIntent"); }
            @Override public void activityOnActivityResult(int requestCode, int resultCode, Intent data) { hooks.add("result " + requestCode); }
            @Override public void activityOnBackKeyPressed() { hooks.add("back"); }
        }, "", "");

        // setup() runs create, start and resume, which give the first three recorded hooks.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // restart() drives onRestart and then onStart, which is why "restart" is followed by
        // "start" in the expected list.
        controller.pause().stop().restart().resume().newIntent(new Intent());
        // The request code 7 comes back as "result 7", which shows the arguments reach the SDK
        // unchanged.
        shadowOf(controller.get()).callOnActivityResult(7, 0, null);
        // Back goes to the SDKs and does not finish the activity, so the test dismisses the latest
        // dialog with its negative button and the activity can then be stopped and destroyed
        // normally.
        controller.get().onBackPressed();
        GameHost.click(DialogInterface.BUTTON_NEGATIVE);
        controller.pause().stop().destroy();

        // Each hook appears exactly once for each event, in the order the activity received the
        // events.
        assertEquals("[create, start, resume, pause, stop, restart, start, resume, newIntent, "
                + "result 7, back, pause, stop, destroy]", hooks.toString());
    }
}
