package com.happyPlay.sdk.callCommand;

import android.app.Activity;

import com.happyPlay.sdk.SDKSup;
import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.bean.SDKRequestBean;

/**
 * One call of the game into an SDK: exeSDKFun runs the function, and the result goes to the
 * listener that SDKManager set.
 */
public abstract class CallSDKCommandBase {

    private final SDKSup sdk;
    private ReqListener reqListener;

    public CallSDKCommandBase(SDKSup sdk) {
        this.sdk = sdk;
    }

    public SDKSup getSdk() {
        return sdk;
    }

    public abstract boolean exeSDKFun(int fun_id, SDKBean param);

    public ReqListener getReqListener() {
        return reqListener;
    }

    public void setReqListener(ReqListener reqListener) {
        this.reqListener = reqListener;
    }

    public Activity getMainActivity() {
        return sdk.getMainActivity();
    }

    public String getSdkName() {
        return sdk.getSdkName();
    }

    public String getAppid() {
        return sdk.getAppid();
    }

    public String getWebServerMd5() {
        return sdk.getWebServerMd5();
    }

    /**
     * The game's side of a call: how the SDK function ended.
     */
    public interface ReqListener {
        void onSuccess();

        void onSuccess(SDKRequestBean bean);

        void onFailed(int code);

        void onCancel(int code);
    }
}
