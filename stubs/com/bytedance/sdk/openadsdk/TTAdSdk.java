// Stand-in for the Pangle (CSJ) SDK's entry: init succeeds with an app id.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static TTAdManager manager;

    public static TTAdManager init(Context context, TTAdConfig config) {
        if (config.appId != null && !config.appId.isEmpty()) {
            manager = new TTAdManager();
        }
        return manager;
    }

    public static boolean isInitSuccess() {
        return manager != null;
    }

    public static TTAdManager getAdManager() {
        return manager;
    }
}
