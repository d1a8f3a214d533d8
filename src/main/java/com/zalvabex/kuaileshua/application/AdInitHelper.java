/*
 * Starts DPSdk with a bundled settings file once the ad SDK has come up, and records in a static
 * flag whether that start succeeded. MainApplication calls init from its ad-init success callback,
 * so nothing here runs before that.
 */
package com.zalvabex.kuaileshua.application;

import android.app.Application;

import com.bytedance.sdk.dp.DPSdk;
import com.bytedance.sdk.dp.DPSdkConfig;
import com.zenreren.adsdk.utils.JkLogUtils;

public class AdInitHelper {

    /**
     * Written only by onInitComplete; it is false both before the callback arrives and after a
     * failed start, so a reader cannot tell pending from failed.
     */
    public static boolean dpInitComplete = false;


    public static void init(Application application) {
        initDp(application);
    }


    private static void initDp(Application application) {
        JkLogUtils.e("initDp -----------------------------> ");
        DPSdk.init(application, "SDK_Setting_5272089.json", new DPSdkConfig.Builder()
                        .debug(false)
                        .needInitAppLog(false)
                        .initListener(new DPSdkConfig.InitListener() {
                            @Override
                            public void onInitComplete(boolean result) {
                                dpInitComplete = result;
                                JkLogUtils.e("onInitComplete --> " + result);
                            }
                        }).build()
        );
    }
}
