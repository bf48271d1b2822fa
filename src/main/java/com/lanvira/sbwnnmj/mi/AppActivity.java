/*
 * Extends the game activity so that each creation registers and initialises two SDK objects
 * through the SDKManager singleton: one by itself, and one under the key "weichat" with two empty
 * strings.
 */
package com.lanvira.sbwnnmj.mi;

import android.Manifest;
import android.os.Bundle;

import com.happyPlay.sdk.SDKManager;
import com.hlw.core.GameActivity;
import com.hlw.sdk.driftAudio.DriftAudioSDK;
import com.brivelor.share.ShareSDK;

public class AppActivity extends GameActivity {

    private static String[] permission = {
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate, so the base activity is set up before either SDK is
        // initialised.
        SDKManager.getInstance().regAndInitSDK(new DriftAudioSDK());
        SDKManager.getInstance().regAndInitSDK("weichat", new ShareSDK(), "","");
    }
}
