// Stand-in for the DP (Douyin content) SDK's entry: init (with its settings file name) completes
// on the main thread; factory makes the draw (full-screen video feed) widget.
package com.bytedance.sdk.dp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DPSdk {
    private static boolean initSuccess;

    public static void init(Context context, String settingFile, DPSdkConfig config) {
        new Handler(Looper.getMainLooper()).post(() -> {
            initSuccess = settingFile != null && !settingFile.isEmpty();
            if (config.initListener != null) config.initListener.onInitComplete(initSuccess);
        });
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static IDPWidgetFactory factory() {
        return params -> {
            DPDrawFragment fragment = new DPDrawFragment();
            fragment.params = params;
            return () -> fragment;
        };
    }
}
