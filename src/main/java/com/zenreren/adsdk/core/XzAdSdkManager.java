/*
 * Routes app ad requests to an ad-network factory and keeps the state they share. init posts the
 * base info to the ad backend on a background thread and, back on the main thread, fills adSources
 * with one entry per location. Each load or show call then builds an AdBrige through newBrige,
 * which picks the location's first configured source, and factoryOf sends it to the Pangle factory
 * or else the TopOn one. Factories answer through requestSuccess, which records preloaded sources
 * for later shows, or requestFailed, which forwards the error to the slot's listener. setHostUrl
 * must come before init, since post fails without a host.
 */
package com.zenreren.adsdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.zenreren.adsdk.callback.IXzAdRequestCallback;
import com.zenreren.adsdk.core.baseinfo.XzBaseInfo;
import com.zenreren.adsdk.core.builder.XzAdSlot;
import com.zenreren.adsdk.executor.DefaultExecutorSupplier;
import com.zenreren.adsdk.factory.CSJFactory;
import com.zenreren.adsdk.factory.TopOnFactory;
import com.zenreren.adsdk.listener.BaseListener;
import com.zenreren.adsdk.listener.InitSDKListener;
import com.zenreren.adsdk.listener.InterstitialAdListener;
import com.zenreren.adsdk.listener.PreloadListener;
import com.zenreren.adsdk.listener.SplashAdListener;
import com.zenreren.adsdk.listener.VideoAdListener;
import com.zenreren.adsdk.model.XzAdCallbackModel;
import com.zenreren.adsdk.net.response.AdSourceBean;
import com.zenreren.adsdk.utils.CommonUtils;
import com.zenreren.adsdk.utils.JkLogUtils;
import com.zenreren.adsdk.utils.XzAdReport;
import com.zenreren.adsdk.utils.XzSharedPreUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Entry of the ad layer. init fetches the ad-source configuration (location → sources) from the
 * ad backend at the host set by setHostUrl; each request for a location goes to the factory of
 * the first source configured for it, which reports back here through IXzAdRequestCallback.
 */
public class XzAdSdkManager implements IXzAdRequestCallback {
    /**
     * Sent as sdkVersion in every backend request and returned by getXzAdSdkVersionCode.
     */
    private static final int XZ_AD_SDK_VERSION_CODE = 13;
    public static final String AD_CONFIG_PATH = "/equipment/initadv";
    /** Error code of a location that has no configured source. */
    public static final int NO_SOURCE = 100000;

    private static XzAdSdkManager instance;

    private Application application;
    private XzBaseInfo baseInfo = new XzBaseInfo.Builder().build();
    private String hostUrl;
    private String token;
    /**
     * Zero until setExitTime runs; init sends whatever it holds as exitTime.
     */
    private long exitTime;
    /**
     * Maps a location code to its configured sources. It is replaced whole on the main thread when
     * the configuration arrives and is empty before that, so requests fail with NO_SOURCE until
     * init succeeds.
     */
    private final Map<String, AdSourceBean> adSources = new HashMap<>();
    /** The source whose ad was preloaded for each location, shown by showPreloadVideoAdx. */
    private final Map<String, AdSourceBean.SourceInfoListBean> preloaded = new HashMap<>();
    private AdSourceBean.SourceInfoListBean currentAdBean;

    /**
     * Lazy singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized XzAdSdkManager get() {
        if (instance == null) {
            instance = new XzAdSdkManager();
        }
        return instance;
    }

    public String getAppCode() {
        return baseInfo.getAppCode();
    }

    public String getChannel() {
        return baseInfo.getChannel();
    }

    public String getUserId() {
        return baseInfo.getUserId();
    }

    public int getXzAdSdkVersionCode() {
        return XZ_AD_SDK_VERSION_CODE;
    }

    public void setCurrentAdBean(AdSourceBean.SourceInfoListBean bean) {
        this.currentAdBean = bean;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setExitTime() {
        this.exitTime = System.currentTimeMillis();
    }

    public void openLog(boolean open) {
        JkLogUtils.setDebug(open);
    }

    public void setHostUrl(String hostUrl) {
        this.hostUrl = hostUrl;
    }

    public void initPangleSDK(Application app, String appId, String appName, InitSDKListener listener) {
        application = app;
        XzSharedPreUtils.init(app);
        // Pangle gets an empty key. The listener is told, on the main thread, only if the SDK
        // reports itself initialised, and hears nothing otherwise.
        if (CSJFactory.get().initUnionSDK(app, "", appName, appId) && listener != null) {
            DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(listener::onInitSuccess);
        }
    }

    /**
     * Starts TopOn with the credentials the last registration gave (see initXSDK(ps)), if any.
     */
    public void initXSDK() {
        // Does nothing before an init call has set application.
        if (application != null) {
            initXSDK(XzSharedPreUtils.getPreferenceString("ps", ""));
        }
    }

    /**
     * ps: the TopOn credentials from the device registration, JSON {"appId":..,"appKey":..}. Kept
     * for the next start.
     */
    public void initXSDK(String ps) {
        if (application == null || CommonUtils.isEmpty(ps)) {
            return;
        }
        // The string is stored before parsing, so it is kept even if the parse below fails.
        XzSharedPreUtils.setPreferenceString("ps", ps);
        try {
            JsonObject o = JsonParser.parseString(ps).getAsJsonObject();
            // A missing appKey or appId, or input that is not a JSON object, throws a
            // RuntimeException that is caught below. The package name is passed as the app name.
            TopOnFactory.get().initUnionSDK(application, o.get("appKey").getAsString(), application.getPackageName(), o.get("appId").getAsString());
        } catch (RuntimeException e) {
            JkLogUtils.e("initXSDK ps无效 " + e.getMessage());
        }
    }

    /**
     * Keeps the base info and fetches the ad-source configuration; the listener hears of it once
     * the configuration has arrived.
     */
    public void init(Application app, XzBaseInfo info, InitSDKListener listener) {
        application = app;
        baseInfo = info;
        XzSharedPreUtils.init(app);
        XzSharedPreUtils.setPreferenceInteger("abTest", info.getAbTest());
        // Gson serialises the base info's fields by name. exitTime is added here, and post adds
        // the user, app and token fields before sending.
        JsonObject body = new Gson().toJsonTree(info).getAsJsonObject();
        body.addProperty("exitTime", exitTime);
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            try {
                JsonObject o = JsonParser.parseString(post(AD_CONFIG_PATH, body)).getAsJsonObject();
                // Any ret_code but 1 is a failure. It and every parse or network error land in the
                // catch, which only logs, so the listener is never called on failure.
                if (o.get("ret_code").getAsInt() != 1) {
                    throw new IOException("ret_code=" + o.get("ret_code"));
                }
                List<AdSourceBean> list = new Gson().fromJson(o.get("adSources"), new TypeToken<List<AdSourceBean>>() {
                }.getType());
                // The map is rebuilt on the main thread; a later bean with the same location
                // replaces an earlier one.
                DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> {
                    adSources.clear();
                    for (AdSourceBean bean : list) {
                        adSources.put(bean.getLocation(), bean);
                    }
                    if (listener != null) {
                        listener.onInitSuccess();
                    }
                });
            } catch (Exception e) {
                JkLogUtils.e("广告配置请求失败 " + e.getMessage());
            }
        });
    }

    public void reportUserShow(String location) {
        // Reports with a fresh pick, so the source carries a new request id. pick gives null for
        // an unconfigured location, and that null is passed on.
        XzAdReport.reportEvent(application, "user_show", pick(location), 0, "user_show", location);
    }

    /**
     * Reports an ad event of the content SDK's own feed ads. eventType: 1 request, 3 request
     * success, 4 failure, 5 show, 6 click.
     */
    public void loadOutAdx(Activity activity, String tag, String adId, int eventType) {
        String event;
        switch (eventType) {
            case 1:
                event = "ad_request";
                break;
            case 3:
                event = "ad_request_success";
                break;
            case 4:
                event = "ad_error";
                break;
            case 5:
                event = "ad_show";
                break;
            case 6:
                event = "ad_click";
                break;
            default:
                // Unknown codes still report; for example, eventType 2 becomes "ad_event_2".
                event = "ad_event_" + eventType;
        }
        // No source bean is attached to these reports.
        XzAdReport.reportEvent(activity, tag, null, 0, event, adId);
    }

    public void loadSplashAd(Activity activity, XzAdSlot slot, ViewGroup container, SplashAdListener listener) {
        // newBrige returns null after it has already failed the listener, so nothing more is done
        // here.
        AdBrige b = newBrige(activity, slot, listener, null);
        if (b != null) {
            b.adContainer = container;
            factoryOf(b).loadSplashAd(b, this);
        }
    }

    public void loadVideoAdx(Activity activity, XzAdSlot slot, VideoAdListener listener) {
        AdBrige b = newBrige(activity, slot, listener, null);
        if (b != null) {
            factoryOf(b).loadVideoAdx(b, this);
        }
    }

    /** slot must have preload set; the ad waits in the network SDK's cache for showPreloadVideoAdx. */
    public void preloadVideoAdx(Activity activity, XzAdSlot slot, PreloadListener listener) {
        // Takes the same route as loadVideoAdx. The difference lies in the slot's preload flag,
        // which requestSuccess uses to remember the source.
        AdBrige b = newBrige(activity, slot, listener, null);
        if (b != null) {
            factoryOf(b).loadVideoAdx(b, this);
        }
    }

    public boolean checkAdCached(String location) {
        // Prefers the source that actually served the preload; otherwise asks about a fresh pick
        // of the location's first source.
        AdSourceBean.SourceInfoListBean bean = preloaded.get(location);
        if (bean == null) {
            bean = pick(location);
        }
        // False before init or for an unconfigured location, without asking any factory.
        if (bean == null || application == null) {
            return false;
        }
        AdBrige b = new AdBrige();
        b.context = application;
        b.currentSourceInfoListBean = bean;
        b.sourceType = bean.getSourceType();
        return factoryOf(b).isAdCached(b);
    }

    public void showPreloadVideoAdx(Activity activity, XzAdSlot slot, VideoAdListener listener) {
        // remove makes each preloaded source serve one show; if none was stored, newBrige falls
        // back to a fresh pick.
        AdBrige b = newBrige(activity, slot, listener, preloaded.remove(slot.getAdLocation()));
        if (b != null) {
            factoryOf(b).showPreloadVideoAdx(b);
        }
    }

    /** Preloads the location's interstitial, then shows it. */
    public void loadInterstitialAd(Activity activity, XzAdSlot slot, InterstitialAdListener listener) {
        // A separate preload slot with the same location, so requestSuccess stores the source
        // under that location for the show step.
        XzAdSlot preloadSlot = new XzAdSlot.Builder().setAdLocation(slot.getAdLocation()).setPreload(true).build();
        preloadVideoAdx(activity, preloadSlot, new PreloadListener() {
            @Override
            public void preloadSuccess(XzAdCallbackModel model) {
                // Runs only when the preload listener hears success; the stored source is taken
                // from preloaded as in showPreloadVideoAdx.
                AdBrige b = newBrige(activity, slot, listener, preloaded.remove(slot.getAdLocation()));
                if (b != null) {
                    factoryOf(b).showPreloadInterstitial(b);
                }
            }

            @Override
            public void onAdFailed(XzAdError error) {
                if (listener != null) {
                    listener.onAdFailed(error);
                }
            }
        });
    }

    @Override
    public void requestSuccess(AdBrige adBrige) {
        // Only preloads are remembered; a later preload for the same location overwrites the
        // earlier source.
        if (adBrige.adSlot != null && adBrige.adSlot.isPreload()) {
            preloaded.put(adBrige.adSlot.getAdLocation(), adBrige.currentSourceInfoListBean);
        }
    }

    @Override
    public void requestFailed(AdBrige adBrige) {
        JkLogUtils.e("广告请求失败 " + adBrige.adError);
        // The listener is checked for BaseListener first. A listener of neither type gets no call,
        // and the error is only logged.
        if (adBrige.listener instanceof BaseListener) {
            ((BaseListener) adBrige.listener).onAdFailed(adBrige.adError);
        } else if (adBrige.listener instanceof PreloadListener) {
            ((PreloadListener) adBrige.listener).onAdFailed(adBrige.adError);
        }
    }

    /**
     * POSTs a JSON body, with the user, app and token added, to the ad backend; blocking, so off
     * the main thread. Returns the answer's body.
     */
    public String post(String path, JsonObject body) throws IOException {
        if (CommonUtils.isEmpty(hostUrl)) {
            throw new IOException("广告服务地址未设置");
        }
        // These overwrite any properties of the same name in the caller's body, which is changed
        // in place.
        body.addProperty("userId", getUserId());
        body.addProperty("appCode", getAppCode());
        body.addProperty("channel", getChannel());
        body.addProperty("token", token);
        body.addProperty("sdkVersion", XZ_AD_SDK_VERSION_CODE);
        // The URL is hostUrl followed directly by path, for example the host plus
        // "/equipment/initadv".
        HttpURLConnection conn = (HttpURLConnection) new URL(hostUrl + path).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Connect and read each time out after 10 seconds, which reaches the caller as an
            // IOException.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 is an error, and the body is left unread.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + path);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                // read returns -1 at end of stream, which ends the loop. The bytes are decoded as
                // UTF-8 only after all have arrived, so multi-byte characters split across reads
                // stay intact.
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            // Runs after success or any exception, releasing the connection.
            conn.disconnect();
        }
    }

    /**
     * The request for a slot, served by the given source or else by the first source configured
     * for its location; null, after failing the listener, when the location has none.
     */
    private AdBrige newBrige(Context context, XzAdSlot slot, Object listener, AdSourceBean.SourceInfoListBean bean) {
        AdBrige b = new AdBrige();
        b.context = context;
        b.adSlot = slot;
        b.listener = listener;
        // A source passed in (a preloaded one) wins over a fresh pick.
        b.currentSourceInfoListBean = bean != null ? bean : pick(slot.getAdLocation());
        if (b.currentSourceInfoListBean == null) {
            b.adError = new XzAdError(NO_SOURCE, "广告位未配置广告源: " + slot.getAdLocation());
            // The failure is delivered synchronously, before this returns null.
            requestFailed(b);
            return null;
        }
        b.sourceType = b.currentSourceInfoListBean.getSourceType();
        return b;
    }

    /** A fresh copy of the location's first source, with a new request id; null if none. */
    private AdSourceBean.SourceInfoListBean pick(String location) {
        AdSourceBean source = adSources.get(location);
        // Only the first source in the list is ever used; a null or empty list means none.
        if (source == null || source.getSourceInfoList() == null || source.getSourceInfoList().isEmpty()) {
            return null;
        }
        // Works on copy() of the first bean. The location and a new random UUID request id are put
        // into that result's target map.
        AdSourceBean.SourceInfoListBean bean = source.getSourceInfoList().get(0).copy();
        bean.getTarget().put("location", location);
        bean.getTarget().put("requestId", UUID.randomUUID().toString());
        return bean;
    }

    private XzSdkCore factoryOf(AdBrige b) {
        // Only platform "pangle" picks CSJFactory; any other value, null included, goes to
        // TopOnFactory.
        return "pangle".equals(b.currentSourceInfoListBean.getPlatform()) ? CSJFactory.get() : TopOnFactory.get();
    }
}
