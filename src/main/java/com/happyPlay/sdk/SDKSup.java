package com.happyPlay.sdk;

import android.app.Activity;
import android.content.Intent;

import com.happyPlay.sdk.callCommand.CallSDKCommandBase;

/**
 * One channel or plug-in SDK: its name, keys and the activity hooks that SDKManager forwards to it.
 */
public abstract class SDKSup {

    private String sdkName;
    private String appid;
    private String key;
    private String webServerMd5;

    public String getSdkName() {
        return sdkName;
    }

    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getWebServerMd5() {
        return webServerMd5;
    }

    public void setWebServerMd5(String webServerMd5) {
        this.webServerMd5 = webServerMd5;
    }

    public Activity getMainActivity() {
        return SDKManager.getInstance().getMainActivity();
    }

    /**
     * A new command for one call of the game; SDKManager hands it the listener and runs it.
     */
    public abstract CallSDKCommandBase createCallCommand();

    public abstract boolean initSDK();

    public void activityOnCreate() {
    }

    public void activityOnStart() {
    }

    public void activityOnResume() {
    }

    public void activityOnPause() {
    }

    public void activityOnStop() {
    }

    public void activityOnRestart() {
    }

    public void activityOnDestroy() {
    }

    public void activityOnNewIntent(Intent intent) {
    }

    public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void activityOnBackKeyPressed() {
    }
}
