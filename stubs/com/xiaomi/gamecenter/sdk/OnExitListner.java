// Stand-in for Xiaomi's game-center SDK (its sign-in and billing service, outside this project).
package com.xiaomi.gamecenter.sdk;

public interface OnExitListner {
    void onExit(int code);
}
