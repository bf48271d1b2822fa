package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

/**
 * Test-only billing answer: while installed, every pay ends with the given code (0 is paid).
 */
public class PaidMiCommplatform extends MiCommplatform {

    private final int code;

    private PaidMiCommplatform(int code) {
        this.code = code;
    }

    public static void install(int code) {
        instance = new PaidMiCommplatform(code);
    }

    public static void uninstall() {
        instance = new MiCommplatform();
    }

    @Override
    protected int payResult(MiBuyInfo buyInfo) {
        return code;
    }
}
