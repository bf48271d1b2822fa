// Stand-in for the WeChat share plug-in (an outside service): it registers and inits, and its
// functions do nothing.
package com.brivelor.share;

import com.happyPlay.sdk.SDKSup;
import com.happyPlay.sdk.bean.SDKBean;
import com.happyPlay.sdk.callCommand.CallSDKCommandBase;

public class ShareSDK extends SDKSup {

    public ShareSDK() {
        setSdkName("share");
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
