/*
 * The game's Cocos2d-x activity forwards every lifecycle callback, new intent, activity result and
 * Back press to SDKManager, which passes each one on to the registered SDKs. Each override first
 * runs the framework's own handling and then forwards the event. onCreate records this activity as
 * the main activity before forwarding, so SDK hooks and commands that call getMainActivity already
 * see it.
 */
package com.hlw.core;

import android.content.Intent;
import android.os.Bundle;

import com.happyPlay.sdk.SDKManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: it gives SDKManager the main activity and forwards its lifecycle to every
 * registered SDK.
 */
public class GameActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before activityOnCreate, or the SDKs' create hooks would read a null or
        // stale activity.
        SDKManager.getInstance().setMainActivity(this);
        SDKManager.getInstance().activityOnCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKManager.getInstance().activityOnStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKManager.getInstance().activityOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKManager.getInstance().activityOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKManager.getInstance().activityOnStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKManager.getInstance().activityOnRestart();
    }

    @Override
    protected void onDestroy() {
        // The SDKs hear about destruction only after the engine has torn down its own state.
        super.onDestroy();
        SDKManager.getInstance().activityOnDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKManager.getInstance().activityOnNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All SDKs get every result, whatever the request code, and each one must ignore codes it
        // did not send.
        SDKManager.getInstance().activityOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * The SDKs decide what Back does (the channel's exit confirmation), so the activity is not
     * finished here.
     */
    @Override
    public void onBackPressed() {
        SDKManager.getInstance().activityOnBackKeyPressed();
    }
}
