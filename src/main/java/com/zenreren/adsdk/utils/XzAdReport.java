package com.zenreren.adsdk.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenreren.adsdk.core.XzAdSdkManager;
import com.zenreren.adsdk.executor.DefaultExecutorSupplier;
import com.zenreren.adsdk.net.response.AdSourceBean;

/**
 * Reports an ad event (request, show, click, reward, error...) to the ad backend, off the main
 * thread. The bean's fields and its target map (requestId, location, eCPM...) go with it.
 */
public class XzAdReport {
    public static final String REPORT_PATH = "/adv/report";

    public static void reportEvent(Context context, String tag, AdSourceBean.SourceInfoListBean bean, long duration, String event, String msg) {
        JsonObject body = bean == null ? new JsonObject() : new Gson().toJsonTree(bean).getAsJsonObject();
        body.addProperty("tag", tag);
        body.addProperty("event", event);
        body.addProperty("msg", msg);
        body.addProperty("duration", duration);
        body.addProperty("time", System.currentTimeMillis());
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            try {
                XzAdSdkManager.get().post(REPORT_PATH, body);
            } catch (Exception e) {
                JkLogUtils.e("广告事件上报失败 " + event + " --> " + e.getMessage());
            }
        });
    }
}
