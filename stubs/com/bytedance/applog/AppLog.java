// Stand-in for the AppLog (analytics) SDK: init keeps the settings, start begins the session
// (at once with auto start).
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

public class AppLog {
    private static InitConfig config;
    private static boolean started;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        if (initConfig.autoStart) {
            start();
        }
    }

    public static void start() {
        if (config != null && !started) {
            started = true;
            Log.i("AppLog", "session started: app " + config.appId + ", channel " + config.channel);
        }
    }
}
