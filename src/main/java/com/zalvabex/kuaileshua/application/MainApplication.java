/*
 * Sets up the process-wide state the rest of the app reads. This covers static handles to the
 * application and its context, and a separate WebView data directory for mini-app processes. In
 * the main process only, it also covers device storage, LitePal, a native library, a
 * token-dependent SDK setup and the WX API handle. MultiDex is installed in attachBaseContext,
 * before onCreate runs any of this.
 */
package com.zalvabex.kuaileshua.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;

import com.android.common.utils.ContextHolder;
import com.android.common.utils.ProcessUtils;
import com.android.common.utils.StubInstrumentation;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.zalvabex.kuaileshua.utils.MiniAppManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zenreren.adsdk.core.XzAdSdkManager;
import com.zenreren.adsdk.listener.InitSDKListener;
import com.zenreren.adsdk.utils.JkLogUtils;

import app.device.AppInitializer;
import app.device.DeviceInfoStore;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.litepal.LitePal;
import org.litepal.LitePalApplication;
import org.xutils.x;

public class MainApplication extends LitePalApplication {

    public String sdkAppId = "YOUR_PANGLE_APP_ID";
    public String appKey   = "YOUR_APPLOG_APP_ID";
    private String channel = "oppo";
    /**
     * Assigned only by registerWxApi, which runs only in the main process, so it stays null in
     * every other process.
     */
    public static IWXAPI wxApi;
    /**
     * This and application hold the same instance once onCreate has run; any read before that gets
     * null.
     */
    private static Context appContext;
    private static Application application;

    public static Context getAppContext() {
        return appContext;
    }

    public static Application getApplication() {
        return application;
    }

    private void initSdks() {
        XzAdSdkManager.get().openLog(false);
        InitConfig initConfig = new InitConfig(appKey, this.channel);
        initConfig.setUriConfig(0);
        initConfig.setAbEnable(true);
        initConfig.setAutoStart(true);
        AppLog.init(this, initConfig);
        AppLog.start();
        XzAdSdkManager.get().initPangleSDK(this, sdkAppId, "快乐刷_android", new InitSDKListener() {
            @Override
            public void onInitSuccess() {
                JkLogUtils.e("初始化穿山甲 -----> onInitSuccess ");
                AdInitHelper.init(application);
            }
        });
    }

    /**
     * Creates the WX API handle and registers the app under the same id; other classes reach the
     * handle through the static wxApi.
     */
    private void registerWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * From API 28 a WebView data directory can be used by only one process, so each process whose
     * name contains "miniapp" uses its own process name as suffix. The main process keeps the
     * default directory. This must run before any WebView is created in that process.
     */
    private void setWebViewDataSuffix() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (ProcessUtils.getProcessName(this).contains("miniapp")) {
                WebView.setDataDirectorySuffix(ProcessUtils.getProcessName(this));
            }
        }
    }

    /**
     * 用Instrumentation代理替换ActivityThread中的mInstrumentation
     */
    private void hookInstrumentation() {
        try {
            StubInstrumentation instrument = new StubInstrumentation();
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method method = activityThreadClass.getDeclaredMethod("currentActivityThread");
            Object activityThread = method.invoke(null);
            Field field = activityThread.getClass().getDeclaredField("mInstrumentation");
            field.setAccessible(true);
            field.set(activityThread,instrument);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before onCreate loads classes that may sit in
        // secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static handles are set first so that anything started below can already read them.
        appContext = this;
        ContextHolder.init(this);
        application = this;
        // Runs in every process: only a mini-app process, never the main one, gets a suffix.
        setWebViewDataSuffix();
        // Other processes stop after the static fields and the WebView suffix are set.
        if (ProcessUtils.isMainProcess(this)) {
            // The context is handed to DeviceInfoStore before getToken is read from it below.
            DeviceInfoStore.getInstance().setContext(this);
            LitePal.initialize(this);
            // System.loadLibrary throws UnsatisfiedLinkError if the library cannot be found, and
            // this call sits outside the try below.
            System.loadLibrary("msaoaidsec");

            // Any Throwable from either branch is swallowed, so a failed SDK setup still lets
            // registerWxApi run afterwards.
            try {
                // With an empty token only xUtils is set up. With a token, AppInitializer and
                // MiniAppManager are set up instead.
                if (TextUtils.isEmpty(DeviceInfoStore.getInstance().getToken())) {
                    x.Ext.init(application);
                    x.Ext.setDebug(false);
                } else {
                    AppInitializer.getInstance().init(this, false, null);
                    MiniAppManager.getInstance().init();
                }


            } catch (Throwable throwable) {

            }
            registerWxApi();
        }
    }



}
