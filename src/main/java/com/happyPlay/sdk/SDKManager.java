/*
 * Keeps one process-wide registry of SDKs keyed by name and drives them in three ways:
 * registration sets each SDK's name, appid and key and then runs its initSDK; callSDKFun sends a
 * numbered function call from the game through a fresh command object; and the activity hooks
 * forward each lifecycle event to every registered SDK. mainApplication and mainActivity must be
 * set before SDK code asks for them, since SDKSup, CallSDKCommandBase and UtilTools read them from
 * here. Quitting goes through an optional ExitGameListener, else the process is killed.
 */
package com.happyPlay.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.util.Log;

import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.callCommand.CallSDKCommandBase;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the registered SDKs by name, runs the game's calls into them and forwards the main
 * activity's lifecycle to each of them.
 */
public class SDKManager {

    /**
     * Created lazily by the synchronized getInstance, so concurrent first calls still get a single
     * manager.
     */
    private static SDKManager instance;

    /**
     * A LinkedHashMap keeps registration order, so every lifecycle hook reaches the SDKs in the
     * order they were registered; registering a name again replaces that SDK but keeps its
     * original position.
     */
    private final Map<String, SDKSup> sdkMap = new LinkedHashMap<>();
    private Application mainApplication;
    /**
     * Set by GameActivity.onCreate before any SDK hook runs; until then it is null.
     */
    private Activity mainActivity;
    private ExitGameListener exitGameListener;

    public static synchronized SDKManager getInstance() {
        if (instance == null) {
            instance = new SDKManager();
        }
        return instance;
    }

    public Application getMainApplication() {
        return mainApplication;
    }

    public void setMainApplication(Application mainApplication) {
        this.mainApplication = mainApplication;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(Activity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * Registers the SDK under the name, appid and key it already carries.
     */
    public SDKSup regAndInitSDK(SDKSup sdk) {
        return regAndInitSDK(sdk.getSdkName(), sdk, sdk.getAppid(), sdk.getKey());
    }

    public SDKSup regAndInitSDK(SDKSup sdk, String appid, String key) {
        return regAndInitSDK(sdk.getSdkName(), sdk, appid, key);
    }

    /**
     * The SDK goes into the map before initSDK runs, so code inside initSDK can already reach it
     * by name; the boolean initSDK returns is ignored and the SDK stays registered even if it
     * reports failure.
     */
    public SDKSup regAndInitSDK(String sdkName, SDKSup sdk, String appid, String key) {
        sdk.setSdkName(sdkName);
        sdk.setAppid(appid);
        sdk.setKey(key);
        sdkMap.put(sdkName, sdk);
        Log.i("SDKManager", "regAndInitSDK " + sdkName);
        sdk.initSDK();
        return sdk;
    }

    /**
     * The game runs function funId of the SDK registered as sdkName; the result reaches listener.
     * Returns false when no SDK has that name.
     */
    public boolean callSDKFun(String sdkName, int funId, SDKBean param, CallSDKCommandBase.ReqListener listener) {
        SDKSup sdk = sdkMap.get(sdkName);
        if (sdk == null) {
            return false;
        }
        // Each call gets a new command, so the listener set here belongs to this call alone; the
        // result is whatever exeSDKFun returns for funId.
        CallSDKCommandBase command = sdk.createCallCommand();
        command.setReqListener(listener);
        return command.exeSDKFun(funId, param);
    }

    public void setExitGameListener(ExitGameListener exitGameListener) {
        this.exitGameListener = exitGameListener;
    }

    /**
     * The game asks to quit: a channel's exit listener decides, else the game ends at once.
     */
    public void requestExitGame() {
        if (exitGameListener != null) {
            exitGameListener.onExitGame();
        } else {
            exitGame();
        }
    }

    public void exitGame() {
        Log.i("SDKManager", "exitGame");
        // Killing the process skips any later activity callbacks, so SDKs get no activityOnDestroy
        // on this path.
        Process.killProcess(Process.myPid());
    }

    /**
     * Each forwarding method below loops over the registered SDKs in registration order; with none
     * registered it does nothing.
     */
    public void activityOnCreate() {
        for (SDKSup sdk : sdkMap.values()) {
            sdk.activityOnCreate();
        }
    }

    public void activityOnStart() {
        for (SDKSup sdk : sdkMap.values()) {
            sdk.activityOnStart();
        }
    }

    public void activityOnResume() {
        for (SDKSup sdk : sdkMap.values()) {
            sdk.activityOnResume();
        }
    }

    public void activityOnPause() {
        for (SDKSup sdk : sdkMap.values()) {
            sdk.activityOnPause();
        }
    }

    public void activityOnStop() {
        for (SDKSup sdk : sdkMap.values()) {
            sdk.activityOnStop();
        }
    }

    public void activityOnRestart() {
        for (SDKSup sdk : sdkMap.values()) {
            sdk.activityOnRestart();
        }
    }

    public void activityOnDestroy() {
        for (SDKSup sdk : sdkMap.values()) {
            sdk.activityOnDestroy();
        }
    }

    public void activityOnNewIntent(Intent intent) {
        for (SDKSup sdk : sdkMap.values()) {
            sdk.activityOnNewIntent(intent);
        }
    }

    public void activityOnActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKSup sdk : sdkMap.values()) {
            sdk.activityOnActivityResult(requestCode, resultCode, data);
        }
    }

    public void activityOnBackKeyPressed() {
        for (SDKSup sdk : sdkMap.values()) {
            sdk.activityOnBackKeyPressed();
        }
    }

    /**
     * Set by a channel that wants to handle quitting itself, for example by showing its own
     * confirmation before calling exitGame.
     */
    public interface ExitGameListener {
        void onExitGame();
    }
}
