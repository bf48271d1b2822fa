// Stand-in for the DriftAudio voice plug-in (an outside voice service): it registers and inits,
// and its functions do nothing.
package com.hlw.sdk.driftAudio;

import com.happyPlay.sdk.SDKSup;
import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.callCommand.CallSDKCommandBase;

public class DriftAudioSDK extends SDKSup {

    public DriftAudioSDK() {
        setSdkName("driftAudio");
    }

    @Override
    public CallSDKCommandBase createCallCommand() {
        return new CallSDKCommandBase(this) {
            @Override
            public boolean exeSDKFun(int fun_id, SDKBean param) {
                return false;
            }
        };
    }

    @Override
    public boolean initSDK() {
        return true;
    }
}
