package com.lanvira.sbwnnmj.mi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.bean.SDKRequestBean;
import com.happyPlay.sdk.callCommand.CallSDKCommandBase;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's side in the tests: starts the app from its launcher intent, calls the SDKs as the
 * scripts do and records the results.
 */
final class GameHost implements CallSDKCommandBase.ReqListener {

    final List<String> results = new ArrayList<>();
    SDKRequestBean login;

    static AppActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(AppActivity.class, launch).setup().get();
    }

    static GameHost call(String sdkName, int funId, SDKBean param) {
        GameHost host = new GameHost();
        assertTrue(SDKManager.getInstance().callSDKFun(sdkName, funId, param, host));
        return host;
    }

    /** Runs the main looper until done holds, waiting for other threads for at most 10 s. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Whether Android's log has a message under tag that starts with message. */
    static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(message)) {
                return true;
            }
        }
        return false;
    }

    /** MD5 as 32 lower-case hex digits, worked out here independently of the app. */
    static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onSuccess() {
        results.add("onSuccess");
    }

    @Override
    public void onSuccess(SDKRequestBean bean) {
        login = bean;
        results.add("onSuccess(login)");
    }

    @Override
    public void onFailed(int code) {
        results.add("onFailed " + code);
    }

    @Override
    public void onCancel(int code) {
        results.add("onCancel " + code);
    }
}
