/*
 * Registers the Xiaomi game center integration with the host SDK: it names itself "xiaomi" and
 * creates a new XiaomiCallComd for command handling. initSDK starts MiCommplatform.Init and
 * installs an exit-game listener. The init callback sets isInit, which starts false and turns true
 * only when Xiaomi reports that init has finished. Both the exit-game listener and the back key
 * open the Xiaomi exit prompt, and only code 10001 closes the main activity and calls exitGame.
 */
package com.brivelor.xiaomi;

import android.content.Intent;
import android.util.Log;

import com.happyPlay.sdk.SDKManager;
import com.happyPlay.sdk.SDKSup;
import com.happyPlay.sdk.callCommand.CallSDKCommandBase;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppType;

import java.util.List;

public class XiaomiSDK extends SDKSup {

    public final static String SDK_NAME = "xiaomi";
    /**
     * initSDK returns true before this flag flips, so a true return does not mean Xiaomi init has
     * finished.
     */
    private boolean isInit = false;

    public XiaomiSDK() {
        setSdkName(SDK_NAME);
    }

    @Override
    public CallSDKCommandBase createCallCommand() {
        // Each call builds a new command bound to this SDK, so XiaomiCallComd can cast getSdk()
        // back to XiaomiSDK.
        return new XiaomiCallComd(this);
    }

    protected void setIsInit(boolean b) {
        isInit = b;
    }

    protected boolean getIsInit() {
        return isInit;
    }

    @Override
    public boolean initSDK() {
        //小米初始化
        initXiaomiSDK();
        SDKManager.getInstance().setExitGameListener(new SDKManager.ExitGameListener() {
            @Override
            public void onExitGame() {
                MiCommplatform.getInstance().miAppExit(getMainActivity(), new OnExitListner() {
                    @Override
                    public void onExit(int code) {
                        if (code == 10001) {//用户确认退出
                            getMainActivity().finish();
                            SDKManager.getInstance().exitGame();
                        }
                    }
                });
            }
        });
        return true;
    }

    private void initXiaomiSDK() {
        MiAppInfo appInfo = new MiAppInfo();
        appInfo.setAppId(getAppid());
        appInfo.setAppKey(getKey());
        appInfo.setAppType(MiAppType.online);
        // Init takes the application object rather than the activity; only finishInitProcess
        // changes state.
        MiCommplatform.Init(SDKManager.getInstance().getMainApplication(), appInfo, new OnInitProcessListener() {

            @Override
            public void finishInitProcess(List<String> loginMethod, int gameConfig) {
                Log.i("SDKManager", "Init success");
                setIsInit(true);
            }

            @Override
            public void onMiSplashEnd() {

            }

        });
    }

    /**
     * These lifecycle overrides only delegate to SDKSup.
     */
    @Override
    public void activityOnResume() {
        super.activityOnResume();
    }

    @Override
    public void activityOnCreate() {
        super.activityOnCreate();
    }

    @Override
    public void activityOnStop() {
        super.activityOnStop();
    }

    @Override
    public void activityOnPause() {
        super.activityOnPause();
    }

    @Override
    public void activityOnStart() {
        super.activityOnStart();
    }

    @Override
    public void activityOnDestroy() {
        super.activityOnDestroy();
    }

    @Override
    public void activityOnRestart() {
        super.activityOnRestart();
    }

    @Override
    public void activityOnNewIntent(Intent intent) {
        super.activityOnNewIntent(intent);
    }

    @Override
    public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
        super.activityOnActivityResult(requestCode, resultCode, data);
    }

    /**
     * The base back-key handling runs first, then the Xiaomi exit prompt opens; any result other
     * than 10001 leaves the game running.
     */
    @Override
    public void activityOnBackKeyPressed() {
        super.activityOnBackKeyPressed();
        MiCommplatform.getInstance().miAppExit(getMainActivity(), new OnExitListner() {
            @Override
            public void onExit(int code) {
                if (code == 10001) {//用户确认退出
                    getMainActivity().finish();
                    SDKManager.getInstance().exitGame();
                }
            }
        });

    }
}
