package com.zenreren.adsdk.utils;

import android.util.Log;

// Seed until the ad layer's own JkLogUtils is merged.
public class JkLogUtils {

    public static void e(String msg) {
        Log.e("JkLog", String.valueOf(msg));
    }
}
