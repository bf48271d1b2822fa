package com.hifun.logan;

import android.util.Log;

/**
 * The game's event log, written to Android's log with its type.
 */
public class LoganManager {

    public static void logan(String log, int type) {
        Log.i("LoganManager", type + ":" + log);
    }
}
