package com.zenreren.adsdk.utils;

import android.util.Log;

/**
 * Logging of the ad layer and the app: errors always, debug lines only after openLog(true).
 */
public class JkLogUtils {
    private static final String TAG = "JkLog";
    private static boolean debug = false;

    public static void setDebug(boolean debug) {
        JkLogUtils.debug = debug;
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }
}
