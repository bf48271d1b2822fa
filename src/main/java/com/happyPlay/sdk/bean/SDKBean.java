package com.happyPlay.sdk.bean;

import java.util.HashMap;

/**
 * The parameters of one call of the game into an SDK function.
 */
public class SDKBean {

    private HashMap<String, Object> param = new HashMap<>();

    public HashMap<String, Object> getParam() {
        return param;
    }

    public void setParam(HashMap<String, Object> param) {
        this.param = param;
    }
}
