/*
 * At process start, installs MultiDex, sets the UtilTools isQuickCocos flag, hands this
 * application to the SDKManager singleton and registers one SDK with an id, a key and a server MD5
 * taken from BuildConfig.
 */
package com.lanvira.sbwnnmj.mi;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.tools.UtilTools;
import com.brivelor.xiaomi.XiaomiSDK;

public class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        UtilTools.isQuickCocos = true;

        SDKManager sdkMgr = SDKManager.getInstance();
        sdkMgr.setMainApplication(this);

        sdkMgr.regAndInitSDK(new XiaomiSDK(),BuildConfig.xiaomi_id, BuildConfig.xiaomi_key).setWebServerMd5(BuildConfig.webServerMD5);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so secondary dex files are loaded before
        // onCreate uses classes in them.
        MultiDex.install(this);
    }
}
