/*
 * Adapts the SDK's XzSdkCore calls to the AnyThink ad SDK for rewarded video, interstitial,
 * self-rendered native and splash ads. Each load entry point passes isUnionSDKInit, builds an SDK
 * ad object for the bean's codeId, attaches an anonymous listener and starts loading. That
 * listener answers through IXzAdRequestCallback and forwards events to adBrige.listener.
 * Preloading is split into a load-only step and a later showPreloadVideoAdx or
 * showPreloadInterstitial call, which shows a new object for the same codeId. Show and click
 * handlers fill adBean.getTarget(), report through XzAdReport, and keep daily counters and
 * "last_ecpm" in shared preferences, which the abTest branch reads back.
 */
package com.zenreren.adsdk.factory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATSDK;
import com.anythink.core.api.AdError;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventExListener;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.anythink.rewardvideo.api.ATRewardVideoListener;
import com.anythink.splashad.api.ATSplashAd;
import com.anythink.splashad.api.ATSplashAdListener;
import com.anythink.splashad.api.IATSplashEyeAd;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.zenreren.adsdk.callback.IXzAdRequestCallback;
import com.zenreren.adsdk.core.AdBrige;
import com.zenreren.adsdk.core.XzAdError;
import com.zenreren.adsdk.core.XzAdSdkManager;
import com.zenreren.adsdk.core.XzSdkCore;
import com.zenreren.adsdk.listener.InterstitialAdListener;
import com.zenreren.adsdk.listener.NativeAdListener;
import com.zenreren.adsdk.listener.PreloadListener;
import com.zenreren.adsdk.listener.SplashAdListener;
import com.zenreren.adsdk.listener.VideoAdListener;
import com.zenreren.adsdk.model.XzAdCallbackModel;
import com.zenreren.adsdk.net.response.AdSourceBean;
import com.zenreren.adsdk.utils.CommonUtils;
import com.zenreren.adsdk.utils.JkLogUtils;
import com.zenreren.adsdk.utils.PxUtils;
import com.zenreren.adsdk.utils.XzAdReport;
import com.zenreren.adsdk.utils.XzSharedPreUtils;
import com.zenreren.adsdk.widget.TopOnNativeRender;

import java.util.HashMap;
import java.util.Map;

/**
 * Used as a process-wide singleton through get(), so the instance fields hold the objects of the
 * most recent splash and native requests across all callers. Per-request state lives in the
 * anonymous listeners and the final locals they capture. Every load path reads adBrige.context,
 * adBrige.listener and adBrige.currentSourceInfoListBean, and casts the listener to the type the
 * format expects (VideoAdListener, InterstitialAdListener, NativeAdListener, SplashAdListener or
 * PreloadListener). A caller that passes another listener type gets a ClassCastException at the
 * cast.
 */
public class TopOnFactory implements XzSdkCore {

    /**
     * Set once by get() and never cleared, so the one instance and the splash and native objects
     * it holds live for the life of the process.
     */
    private static TopOnFactory instance;

    /**
     * The latest splash; each loadSplashAd call overwrites it. The load callback shows its own
     * request's object.
     */
    private ATSplashAd splashAd;
    /**
     * atNative, nativeAd and anyThinkNativeAdView are replaced on every loadNativeAdx call. The
     * load callback reads its own request's ATNative and view, so two requests don't mix.
     */
    private ATNative atNative;
    /**
     * Written inside the native load callback from atNative[0].getNativeAd(), so after several
     * requests it holds the ad of whichever callback ran last, not the one of the latest request.
     */
    private NativeAd nativeAd;
    private ATNativeAdView anyThinkNativeAdView;

    /**
     * Static and shared by every caller. It turns true only when the ATSDK calls in initUnionSDK
     * finish without throwing. isUnionSDKInit reads it before every load, and while it is true
     * initUnionSDK skips the SDK calls altogether, so the SDK is initialised at most once per
     * process.
     */
    private static boolean isTopOnSDKInit = false;

    /**
     * Lazily creates the singleton. The second null check inside the lock stops a thread that
     * waited on the lock from building a second instance after another thread has already built
     * one.
     */
    public static TopOnFactory get() {
        if (instance == null) {
            synchronized (TopOnFactory.class) {
                if (instance == null) {
                    instance = new TopOnFactory();
                }
            }
        }

        return instance;
    }

    /**
     * 初始化联盟SDK
     *
     * @param mApplication
     * @param unionAppKey
     * @param unionAppName
     * @param unionAppId
     * @return
     */
    @Override
    public boolean initUnionSDK(Application mApplication, String unionAppKey, String unionAppName, String unionAppId) {
        // Runs the SDK setup only when both the key and the app id are non-empty and no earlier
        // call has succeeded. In every other case it returns the current flag unchanged. For
        // example, an empty appId before any success returns false; the same call after a success
        // returns true without touching the SDK.
        if (!CommonUtils.isEmpty(unionAppKey) && !isTopOnSDKInit && !CommonUtils.isEmpty(unionAppId)) {
            try {
                // The channel and sub-channel come from XzAdSdkManager and are passed to ATSDK
                // before ATSDK.init is called with the app id and key. After init, network debug
                // logging is turned off and the integration check is run against the same
                // Application.
                ATSDK.setChannel(XzAdSdkManager.get().getAppCode());
                ATSDK.setSubChannel(XzAdSdkManager.get().getChannel());
                ATSDK.init(mApplication, unionAppId, unionAppKey);
                ATSDK.setNetworkLogDebug(false);
                ATSDK.integrationChecking(mApplication);
                JkLogUtils.e("TopOnSDK初始化成功 " + unionAppKey + " --> " + unionAppId + " --> " + unionAppName);
                isTopOnSDKInit = true;
            } catch (Throwable e) {
                JkLogUtils.e("TopOnSDK初始化失败 " + unionAppKey + " --> " + unionAppId + " --> " + unionAppName + " --> " + e.getMessage());
                isTopOnSDKInit = false;
            }
        }

        // The result is the shared flag rather than the outcome of this particular call, so a call
        // with bad keys after an earlier success still reports true.
        return isTopOnSDKInit;
    }

    /**
     * 判断广告是否已经缓存
     *
     * @param adBrige
     * @return
     */
    @Override
    public boolean isAdCached(AdBrige adBrige) {
        // Checks both formats against the same codeId: it builds a new ATRewardVideoAd wrapper and
        // asks isAdReady, then does the same with a new ATInterstitial. It returns true on the
        // first ready answer and false when neither is ready. Both wrappers use adBrige.context,
        // and neither gets a listener or a load call.
        try {
            ATRewardVideoAd atAd = new ATRewardVideoAd(adBrige.context, adBrige.currentSourceInfoListBean.getCodeId());
            if (atAd.isAdReady()) {
                return true;
            }

            ATInterstitial atInterstitial = new ATInterstitial(adBrige.context, adBrige.currentSourceInfoListBean.getCodeId());
            if (atInterstitial.isAdReady()) {
                return true;
            }
        } catch (Throwable e) {
            // Reached when building or querying the rewarded wrapper threw. Only the interstitial
            // check is repeated here, and it has no guard, so an exception thrown from this second
            // attempt leaves the method to its caller.
            ATInterstitial atInterstitial = new ATInterstitial(adBrige.context, adBrige.currentSourceInfoListBean.getCodeId());
            if (atInterstitial.isAdReady()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断SDK是否初始化成功
     */
    @Override
    public boolean isUnionSDKInit(AdBrige adBrige, IXzAdRequestCallback callback) {
        // On failure, sets adError to code 600000 and calls requestFailed before returning false.
        // Each load method returns straight away on false, so the caller hears of the failure
        // exactly once and no SDK object is built.
        if (!isTopOnSDKInit) {
            XzAdError e = new XzAdError(600000, "TopOn未初始化成功");
            adBrige.adError = e;
            if (callback != null) {
                callback.requestFailed(adBrige);
            }
            return false;
        }

        return true;
    }

    @Override
    public void loadCPUAdx(AdBrige adBrige, IXzAdRequestCallback callback) {

    }

    /**
     * 加载视频类型的广告
     * <p>
     * 激励视频和插屏广告
     */
    @Override
    public void loadVideoAdx(AdBrige adBrige, IXzAdRequestCallback callback) {
        // Video entry point. After the init check it may tag the placement with an ecpm group and
        // then dispatches on adBrige.sourceType and adSlot.isPreload() to one of four private
        // loaders. Each loader reports through the same callback.
        if (!isUnionSDKInit(adBrige, callback)) {
            return;
        }
        try {
            // Grouping is applied only when the stored "abTest" preference equals 1; with the
            // default of 0, nothing is tagged and the load goes ahead untouched.
            int abTest = XzSharedPreUtils.getPreferenceInteger("abTest", 0);
            JkLogUtils.e("loadVideoAdx abTest = " + abTest + " -------------------------------> ");
            if (abTest == 1) {
                Map<String, Object> customMap = new HashMap<>();
                // Buckets the ecpm saved by the last show handler. For example, 30 gives "50", 80
                // gives "120", and 200 gives "10000". Because only the first two ranges are
                // bounded, a negative value also falls into "10000". The stored default of 0 skips
                // tagging altogether.
                float lastEcpm = XzSharedPreUtils.getPreferenceFloat("last_ecpm", 0);
                if (lastEcpm != 0) {
                    if (0 < lastEcpm && lastEcpm <= 50) {
                        customMap.put("ecpmgroup", "50");
                    } else if (50 < lastEcpm && lastEcpm <= 120) {
                        customMap.put("ecpmgroup", "120");
                    } else {
                        customMap.put("ecpmgroup", "10000");
                    }
                    JkLogUtils.e("lastEcpm = " + lastEcpm + " ----------------------------> " + customMap.get("ecpmgroup"));
                    // The custom map is registered against this codeId before the loader below
                    // builds its ad object and calls load, so the tag is already in place when
                    // that request starts.
                    ATSDK.initPlacementCustomMap(adBrige.currentSourceInfoListBean.getCodeId(), customMap);
                }
            }
        } catch (Throwable e) {

        }
        // sourceType must not be null, because equals is called on it. Values other than
        // "REWARDED_VIDEO" and "FULL_SCREEN_VIDEO" match neither branch, so no loader runs and
        // neither requestSuccess nor requestFailed is called.
        String sourceType = adBrige.sourceType;
        if (sourceType.equals("REWARDED_VIDEO")) {
            // 激励视频
            if (adBrige.adSlot.isPreload()) {
                preloadRewardVideo(adBrige, callback);
            } else {
                loadRewardVideo(adBrige, callback);
            }
        } else if (sourceType.equals("FULL_SCREEN_VIDEO")) {
            // 插屏视频
            if (adBrige.adSlot.isPreload()) {
                preloadInterstitial(adBrige, callback);
            } else {
                loadATInterstitial(adBrige, callback);
            }
        }
    }

    /**
     * 非预加载插屏广告
     *
     * @param adBrige
     * @param callback
     */
    private void loadReallyInterstitial(AdBrige adBrige, IXzAdRequestCallback callback) {
        // adBrige.context must be an Activity, because the ad is shown on it as soon as it loads.
        // The listener must be an InterstitialAdListener. Both casts throw before any SDK object
        // is created.
        Activity activity = (Activity) adBrige.context;
        AdSourceBean.SourceInfoListBean adBean = adBrige.currentSourceInfoListBean;
        InterstitialAdListener listener = (InterstitialAdListener) adBrige.listener;
        ATInterstitial atInterstitial = new ATInterstitial(activity, adBean.getCodeId());
        atInterstitial.setAdListener(new ATInterstitialListener() {
            // These flags belong to this listener instance, which serves one load. Repeated show
            // or click callbacks for the same ad therefore produce one report and one counter
            // update each, while the app listener is still called every time.
            boolean hasAdShow = false;
            boolean hasAdClick = false;

            @Override
            public void onInterstitialAdLoaded() {
                JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdLoaded: ");
                // The ad is shown the moment it loads, before requestSuccess and onAdLoaded are
                // delivered, so a successful request is also the start of display.
                atInterstitial.show(activity);
                if (callback != null) {
                    callback.requestSuccess(adBrige);
                }

                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdLoadFail: ");
                // Wraps the SDK code, description and full error text in an XzAdError with code
                // 600000. The error is stored on adBrige only when a callback exists, so without
                // one the failure is logged and nothing else.
                XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn插屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                if (callback != null) {
                    adBrige.adError = e;
                    callback.requestFailed(adBrige);
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdClicked: ");
                if (!hasAdClick) {
                    hasAdClick = true;
                    if (entity != null) {
                        // The target map is filled before reportEvent, so the click report carries
                        // the segment, the codeId, the network placement id and the ecpm of the ad
                        // that was clicked. A null entity leaves the map as it was.
                        adBean.getTarget().put("topOnSegmentId", entity.getSegmentId());
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }

                    XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_click", "广告点击: ");
                }

                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdShow: ");
                if (!hasAdShow) {
                    // Daily show counter: "full_count" holds the day from CommonUtils.getToday()
                    // and "full_show_count" the count for that day. On the same day a stored 3
                    // becomes 4; on a new day the day is stored and the count restarts at 1. The
                    // bean receives the count after this update: this show's number that day.
                    long countDay = XzSharedPreUtils.getPreferenceLong("full_count", 0);
                    int currentShowCountAll = XzSharedPreUtils.getPreferenceInteger("full_show_count", 1);
                    if (countDay == CommonUtils.getToday()) {
                        XzSharedPreUtils.setPreferenceInteger("full_show_count", currentShowCountAll + 1);
                    } else {
                        countDay = CommonUtils.getToday();
                        XzSharedPreUtils.setPreferenceLong("full_count", countDay);
                        XzSharedPreUtils.setPreferenceInteger("full_show_count", 1);
                    }

                    adBean.setShowCount(XzSharedPreUtils.getPreferenceInteger("full_show_count", 1));
                    hasAdShow = true;
                    if (entity != null) {
                        adBean.getTarget().put("topOnSegmentId", entity.getSegmentId());
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }

                    // Reported only on the first show of this load, after the counter update, so
                    // the report sees the show count already set on the bean.
                    XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_show", "广告展示: ");

                    try {
                        // Saves this ad's ecpm for the next abTest bucketing in loadVideoAdx and
                        // showPreloadVideoAdx. If entity is null, the resulting
                        // NullPointerException is caught and the old value stays.
                        XzSharedPreUtils.setPreferenceFloat("last_ecpm", (float) entity.getEcpm());
                    } catch (Throwable e) {

                    }
                }

                if (listener != null) {
                    // The app listener is told on every show callback, not only the first. It
                    // receives the network placement id, the "requestId" stored in the target map
                    // (the text "null" when absent) and the ecpm as text.
                    XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                    callbackModel.setAdPosId(entity.getNetworkPlacementId());
                    callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                    callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                    listener.onAdPresent(callbackModel);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                // Close carries the same three values as present, taken from the closing entity,
                // so the app can match a close to its earlier present.
                if (listener != null) {
                    XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                    callbackModel.setAdPosId(entity.getNetworkPlacementId());
                    callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                    callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                    listener.onAdClose(callbackModel);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                // A playback error is reported as a request failure with code 600000 through the
                // same callback used for load failures, so the callback may get requestFailed
                // after requestSuccess for the same adBrige.
                JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdVideoError: " + adError.getCode() + " " + adError.getDesc());
                XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn插屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                if (callback != null) {
                    adBrige.adError = e;
                    callback.requestFailed(adBrige);
                }
            }
        });

        atInterstitial.load();
    }

    /**
     * 加载AT服务商的插屏广告
     */
    private void loadATInterstitial(AdBrige adBrige, IXzAdRequestCallback callback) {
        Activity activity = (Activity) adBrige.context;
        AdSourceBean.SourceInfoListBean adBean = adBrige.currentSourceInfoListBean;
        VideoAdListener videoAdListener = (VideoAdListener) adBrige.listener;
        ATInterstitial atInterstitial = new ATInterstitial(activity, adBean.getCodeId());
        atInterstitial.setAdListener(new ATInterstitialListener() {
            boolean hasAdShow = false;
            boolean hasAdClick = false;

            @Override
            public void onInterstitialAdLoaded() {
                JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdLoaded: ");
                // The ad is shown as soon as it loads, before the request callback and onAdLoaded,
                // so success here means display has started.
                atInterstitial.show(activity);
                if (callback != null) {
                    callback.requestSuccess(adBrige);
                }

                if (videoAdListener != null) {
                    videoAdListener.onAdLoaded();
                }
            }

            @Override
            public void onInterstitialAdLoadFail(AdError adError) {
                JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdLoadFail: ");
                XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn插屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                if (callback != null) {
                    adBrige.adError = e;
                    callback.requestFailed(adBrige);
                }
            }

            @Override
            public void onInterstitialAdClicked(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdClicked: ");
                if (!hasAdClick) {
                    hasAdClick = true;
                    if (entity != null) {
                        // The click record fills the codeId, placement id and ecpm but not
                        // topOnSegmentId. Only the show handler below writes the segment in this
                        // path.
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }

                    XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_click", "广告点击: ");
                }

                if (videoAdListener != null) {
                    videoAdListener.onAdClicked();
                }
            }

            @Override
            public void onInterstitialAdShow(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdShow: ");
                if (!hasAdShow) {
                    hasAdShow = true;
                    if (entity != null) {
                        adBean.getTarget().put("topOnSegmentId", entity.getSegmentId());
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }

                    // The first show of this load is reported once, and its ecpm is saved to
                    // "last_ecpm" for later bucketing. A null entity leaves the stored value
                    // unchanged because the exception is caught.
                    XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_show", "广告展示: ");

                    try {
                        XzSharedPreUtils.setPreferenceFloat("last_ecpm", (float) entity.getEcpm());
                    } catch (Throwable e) {

                    }
                }

                if (videoAdListener != null) {
                    XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                    callbackModel.setAdPosId(entity.getNetworkPlacementId());
                    callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                    callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                    videoAdListener.onAdPresent(callbackModel);
                }
            }

            @Override
            public void onInterstitialAdClose(ATAdInfo entity) {
                if (videoAdListener != null) {
                    XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                    callbackModel.setAdPosId(entity.getNetworkPlacementId());
                    callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                    callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                    videoAdListener.onAdClose(callbackModel);
                }
            }

            @Override
            public void onInterstitialAdVideoStart(ATAdInfo entity) {

            }

            @Override
            public void onInterstitialAdVideoEnd(ATAdInfo entity) {
                // This is the only video-end callback in the interstitial loaders that reaches the
                // app; the listener hears it every time it fires, with no once-only guard.
                if (videoAdListener != null) {
                    videoAdListener.onVideoComplete();
                }
            }

            @Override
            public void onInterstitialAdVideoError(AdError adError) {
                JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdVideoError: " + adError.getCode() + " " + adError.getDesc());
                // As with load failures, a playback error sets adError and calls requestFailed,
                // which can follow an earlier requestSuccess for the same adBrige.
                XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn插屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                if (callback != null) {
                    adBrige.adError = e;
                    callback.requestFailed(adBrige);
                }
            }
        });

        atInterstitial.load();
    }

    /**
     * 请求自渲染原生广告
     *
     * @param adBrige
     * @param callback
     */
    @Override
    public void loadNativeAdx(final AdBrige adBrige, final IXzAdRequestCallback callback) {
        // Self-rendered native flow: after the init check it sizes the ad, creates a fresh
        // ATNativeAdView and ATNative, and calls makeAdRequest. The load callback then attaches
        // the view to adBrige.adContainer, binds listeners, renders with TopOnNativeRender and
        // prepares clicks.
        if (!isUnionSDKInit(adBrige, callback)) {
            return;
        }
        final AdSourceBean.SourceInfoListBean adBean = adBrige.currentSourceInfoListBean;
        final Context context = adBrige.context;
        // Sizes come from a 10 dp margin and a 340 dp height. For example, on a 1080 px wide
        // screen at density 3 the margin is 30 px and the height 1020 px, so key_width is 1080 -
        // 60 = 1020 and key_height is 1020 - 60 = 960.
        int viewMargin = PxUtils.dpToPx(context, 10);
        final int mHeight = PxUtils.dpToPx(context, 340);
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        final Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", screenWidth - viewMargin * 2);
        localMap.put("key_height", mHeight - viewMargin * 2);

        // The container must be non-null, since the load callback adds the ad view to it without a
        // check.
        final ViewGroup container = adBrige.adContainer;

        final NativeAdListener listener = (NativeAdListener) adBrige.listener;
        final TopOnNativeRender anyThinkNativeRender = new TopOnNativeRender(context);
        // A new ATNativeAdView replaces the one left by any earlier native request on this
        // singleton; this request's callback keeps its own.
        final ATNativeAdView anyThinkNativeAdView = this.anyThinkNativeAdView = new ATNativeAdView(context);
        // A one-element array lets the anonymous listener, built inside the ATNative constructor
        // call, reach the ATNative object that the same statement assigns.
        final ATNative[] atNative = new ATNative[1];
        this.atNative = atNative[0] = new ATNative(context, adBean.getCodeId(), new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                JkLogUtils.d("请求TopOn信息流广告 onNativeAdLoaded: ");
                if (callback != null) {
                    callback.requestSuccess(adBrige);
                }

                if (listener != null) {
                    listener.onAdLoaded();
                }

                // Old children are cleared before every render. The view is added to the container
                // only when it has no parent, so a repeat load into the same view cannot add it
                // twice, which Android would reject with an IllegalStateException. Its layout is
                // full screen width by the unreduced 340 dp height.
                if (anyThinkNativeAdView != null) {
                    anyThinkNativeAdView.removeAllViews();
                    if (anyThinkNativeAdView.getParent() == null) {
                        container.addView(anyThinkNativeAdView, new FrameLayout.LayoutParams(context.getResources().getDisplayMetrics().widthPixels, mHeight));
                    }
                }

                // getNativeAd can return null even after a load callback. In that case the else
                // branch issues another request with the same size map, and it runs again each
                // time this callback finds no ad.
                nativeAd = atNative[0].getNativeAd();
                if (nativeAd != null) {
                    try {
                        // Event handlers for this ad. Each flag guards the report and the
                        // target-map update, while onAdPresent and onAdClicked reach the app on
                        // every callback.
                        nativeAd.setNativeEventListener(new ATNativeEventExListener() {
                            boolean hasAdShow = false;
                            boolean hasAdClick = false;

                            @Override
                            public void onAdImpressed(ATNativeAdView entity, ATAdInfo atAdInfo) {
                                JkLogUtils.d("请求TopOn信息流广告 onAdImpressed: ");
                                if (!hasAdShow) {
                                    hasAdShow = true;
                                    if (atAdInfo != null) {
                                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                                        adBean.getTarget().put("groMoreRid", atAdInfo.getNetworkPlacementId());
                                        adBean.getTarget().put("groMoreEcpm", atAdInfo.getEcpm());
                                    }
                                    XzAdReport.reportEvent(context, "sdk_feed_native", adBean, 0, "ad_show", "广告展示: ");
                                }
                                if (listener != null) {
                                    XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                                    // atAdInfo is read here without a null check, so the guarded
                                    // block above protects only the target-map writes.
                                    callbackModel.setAdPosId(atAdInfo.getNetworkPlacementId());
                                    callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                                    callbackModel.setmEcpm(String.valueOf(atAdInfo.getEcpm()));
                                    listener.onAdPresent(callbackModel);
                                }
                            }

                            @Override
                            public void onAdClicked(ATNativeAdView entity, ATAdInfo atAdInfo) {
                                JkLogUtils.d("请求TopOn信息流广告 onAdClicked: ");
                                if (!hasAdClick) {
                                    hasAdClick = true;
                                    if (atAdInfo != null) {
                                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                                        adBean.getTarget().put("groMoreRid", atAdInfo.getNetworkPlacementId());
                                        adBean.getTarget().put("groMoreEcpm", atAdInfo.getEcpm());
                                    }
                                    XzAdReport.reportEvent(context, "sdk_feed_native", adBean, 0, "ad_click", "广告点击: ");
                                }
                                if (listener != null) {
                                    listener.onAdClicked();
                                }
                            }

                            @Override
                            public void onAdVideoStart(ATNativeAdView entity) {

                            }

                            @Override
                            public void onAdVideoEnd(ATNativeAdView entity) {

                            }

                            @Override
                            public void onAdVideoProgress(ATNativeAdView entity, int progress) {

                            }

                            @Override
                            public void onDeeplinkCallback(ATNativeAdView atNativeAdView, ATAdInfo atAdInfo, boolean success) {
                                JkLogUtils.d("请求TopOn信息流广告 onDeeplinkCallback: ");
                            }

                        });
                        // Pressing the close button detaches the rendered view from its parent and
                        // empties it. A view that is already detached is left alone, so repeat
                        // presses are harmless.
                        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                            @Override
                            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                                if (view.getParent() != null) {
                                    ((ViewGroup) view.getParent()).removeView(view);
                                    view.removeAllViews();
                                }
                            }
                        });

                        anyThinkNativeRender.setWhetherSettingDownloadConfirmListener(false);
                        // A render exception is swallowed, and the view is still made visible and
                        // prepared, so a failed render can leave an empty but visible view in the
                        // container.
                        try {
                            nativeAd.renderAdView(anyThinkNativeAdView, anyThinkNativeRender);
                        } catch (Exception e) {

                        }
                        anyThinkNativeAdView.setVisibility(View.VISIBLE);
                        // prepare binds the click view returned by the render step to the ad after
                        // rendering. The third argument is passed as null.
                        nativeAd.prepare(anyThinkNativeAdView, anyThinkNativeRender.getClickView(), null);
                    } catch (Throwable e) {

                    }
                } else {
                    // Retries with the same size map because no NativeAd was available. The
                    // callback argument gets no extra notice, since requestSuccess has already
                    // been called above.
                    atNative[0].setLocalExtra(localMap);
                    atNative[0].makeAdRequest();
                }
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                JkLogUtils.d("请求TopOn信息流广告 onNativeAdLoadFail: " + adError.getCode() + " " + adError.getDesc());
                // The load failure is turned into an XzAdError with code 600000 and reported. The
                // view created above was never attached, because attaching happens only in the
                // success callback.
                XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn信息流>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                if (callback != null) {
                    adBrige.adError = e;
                    callback.requestFailed(adBrige);
                }
            }

        });
        // The size map must be set before makeAdRequest so the first request already carries the
        // target width and height.
        atNative[0].setLocalExtra(localMap);
        atNative[0].makeAdRequest();
    }

    /**
     * 拉取开屏广告
     *
     * @param adBrige
     * @param callback
     */
    @Override
    public void loadSplashAd(final AdBrige adBrige, final IXzAdRequestCallback callback) {
        if (!isUnionSDKInit(adBrige, callback)) {
            return;
        }

        // Splash flow: loads with the container's measured size and, when the ad arrives, reports
        // success and then shows it in adBrige.adContainer. adBrige.context must be an Activity
        // and the listener a SplashAdListener.
        final Activity activity = (Activity) adBrige.context;
        final SplashAdListener listener = (SplashAdListener) adBrige.listener;
        final AdSourceBean.SourceInfoListBean adBean = adBrige.currentSourceInfoListBean;
        final ViewGroup container = adBrige.adContainer;
        // Same one-element array pattern as the native path: the listener reaches the ATSplashAd
        // being built in this statement, while this.splashAd is overwritten by each call.
        final ATSplashAd[] splashAd = new ATSplashAd[1];
        this.splashAd = splashAd[0] = new ATSplashAd(activity, adBean.getCodeId(), new ATSplashAdListener() {
            boolean hasAdShow = false;
            boolean hasAdClick = false;

            @Override
            public void onAdLoaded(boolean isTimeout) {

                if (callback != null) {
                    callback.requestSuccess(adBrige);
                }

                if (listener != null) {
                    listener.onAdLoaded();
                }

                // The container is made visible before show, then asked to lay out and take focus,
                // so a container hidden by the caller still displays the splash.
                container.setVisibility(View.VISIBLE);
                splashAd[0].show(activity, container);
                container.requestLayout();
                container.requestFocus();
                JkLogUtils.d("请求TopOn开屏广告 onAdLoaded: " + container.getWidth() + " --> " + container.getHeight());
            }

            @Override
            public void onAdLoadTimeout() {
                // A timeout is reported as a failure with code 600000 and a fixed message, since
                // the SDK gives no AdError object for this case.
                JkLogUtils.d("请求TopOn开屏广告 onAdLoadTimeout: ");
                XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn开屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:请求开屏超时]");
                if (callback != null) {
                    adBrige.adError = e;
                    callback.requestFailed(adBrige);
                }
            }

            @Override
            public void onNoAdError(AdError adError) {
                JkLogUtils.d("请求TopOn开屏广告 onNoAdError: " + adError.getCode() + " desc=" + adError.getDesc());
                XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn开屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                if (callback != null) {
                    adBrige.adError = e;
                    callback.requestFailed(adBrige);
                }
            }

            @Override
            public void onAdShow(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn开屏广告 onAdShow: ");
                // The splash show report goes out once for this load, with the codeId, placement
                // id and ecpm stored first. Unlike the video paths, no show counter or "last_ecpm"
                // is written here.
                if (!hasAdShow) {
                    hasAdShow = true;
                    if (entity != null) {
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }
                    XzAdReport.reportEvent(activity, "sdk_splash", adBean, 0, "ad_show", "广告展示: ");
                }
                if (listener != null) {
                    XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                    // entity is read without a null check, so these present values rely on the SDK
                    // passing ad info with every show callback.
                    callbackModel.setAdPosId(entity.getNetworkPlacementId());
                    callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                    callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                    listener.onAdPresent(callbackModel);
                }
            }

            @Override
            public void onAdClick(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn插屏广告 onAdClick: ");
                if (!hasAdClick) {
                    hasAdClick = true;
                    if (entity != null) {
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }
                    XzAdReport.reportEvent(activity, "sdk_splash", adBean, 0, "ad_click", "广告点击: ");
                }

                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onAdDismiss(ATAdInfo entity, IATSplashEyeAd splashEyeAd) {
                JkLogUtils.d("请求TopOn插屏广告 onAdDismiss: ");
                if (listener != null) {
                    XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                    callbackModel.setAdPosId(entity.getNetworkPlacementId());
                    callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                    callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                    listener.onAdClose(callbackModel);
                }
            }

        });

        Map<String, Object> localMap = new HashMap<>();
        // The measured sizes are 0 when the container has not been measured yet, and those zeros
        // are passed to the SDK as the requested width and height.
        int spalshWidth = container.getMeasuredWidth();
        int splashHeight = container.getMeasuredHeight();
        Log.e("infos", "width=" + spalshWidth + ",height=" + splashHeight);
        localMap.put("key_width", spalshWidth);
        localMap.put("key_height", splashHeight);
        // The size map and the "ad_click_confirm_status" flag are set before loadAd, so they apply
        // to this request.
        localMap.put("ad_click_confirm_status", true);
        splashAd[0].setLocalExtra(localMap);

        splashAd[0].loadAd();
    }

    /**
     * TopOn激励视频广告请求
     *
     * @param adBrige
     * @param callback
     */
    private void loadRewardVideo(final AdBrige adBrige, final IXzAdRequestCallback callback) {
        // Non-preload rewarded video: loads and shows immediately on success. It forwards present,
        // complete, click, close and reward to a VideoAdListener, and adBrige.context must be an
        // Activity.
        final AdSourceBean.SourceInfoListBean adBean = adBrige.currentSourceInfoListBean;
        final Activity activity = (Activity) adBrige.context;
        final VideoAdListener videoAdListener = (VideoAdListener) adBrige.listener;
        final ATRewardVideoAd atAd = new ATRewardVideoAd(activity, adBean.getCodeId());
        atAd.setAdListener(new ATRewardVideoListener() {
            boolean hasAdShow = false;
            boolean hasAdClick = false;
            boolean hasReward = false;
            boolean hasComplete = false;

            @Override
            public void onRewardedVideoAdLoaded() {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdLoaded: ");
                try {
                    // Before showing, the top cached ad's placement id and ecpm are copied into
                    // the target map and the bean is handed to XzAdSdkManager. Any failure here is
                    // swallowed, so the show still goes ahead.
                    ATAdInfo atAdInfo = atAd.checkAdStatus().getATTopAdInfo();
                    if (atAdInfo != null) {
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", atAdInfo.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", atAdInfo.getEcpm());
                    }
                    // 传递当前广告相关信息
                    XzAdSdkManager.get().setCurrentAdBean(adBean);
                } catch (Throwable e) {

                }

                // Show comes before requestSuccess and onAdLoaded, so by the time the caller
                // learns of success the video is already playing.
                atAd.show(activity);
                if (callback != null) {
                    callback.requestSuccess(adBrige);
                }

                if (videoAdListener != null) {
                    videoAdListener.onAdLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                // getPlatformMSG is logged, while the code, description and full error info go
                // into the XzAdError passed back through the callback.
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdFailed: " + adError.getPlatformMSG());
                XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn激励视频广告>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                if (callback != null) {
                    adBrige.adError = e;
                    callback.requestFailed(adBrige);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdPlayStart: ");
                if (!hasAdShow) {
                    // Same daily counter as the interstitial, kept under "reward_count" and
                    // "reward_show_count". Same day: stored 5 becomes 6 and the bean gets 6. New
                    // day: the count restarts at 1 and the bean gets 1.
                    long countDay = XzSharedPreUtils.getPreferenceLong("reward_count", 0);
                    int currentShowCountAll = XzSharedPreUtils.getPreferenceInteger("reward_show_count", 1);
                    if (countDay == CommonUtils.getToday()) {
                        XzSharedPreUtils.setPreferenceInteger("reward_show_count", currentShowCountAll + 1);
                    } else {
                        countDay = CommonUtils.getToday();
                        XzSharedPreUtils.setPreferenceLong("reward_count", countDay);
                        XzSharedPreUtils.setPreferenceInteger("reward_show_count", 1);
                    }

                    adBean.setShowCount(XzSharedPreUtils.getPreferenceInteger("reward_show_count", 1));

                    hasAdShow = true;
                    if (entity != null) {
                        adBean.getTarget().put("topOnSegmentId", entity.getSegmentId());
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }
                    XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_show", "广告展示: ");

                    try {
                        XzSharedPreUtils.setPreferenceFloat("last_ecpm", (float) entity.getEcpm());
                    } catch (Throwable e) {

                    }
                }

                // onAdPresent is delivered on every play-start callback, while the counter and
                // report above run only the first time.
                if (videoAdListener != null) {
                    XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                    callbackModel.setAdPosId(entity.getNetworkPlacementId());
                    callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                    callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                    videoAdListener.onAdPresent(callbackModel);
                }

                // 激励视频单独处理 gdt ssp config
                initGDTConfig(entity);
            }

            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdPlayEnd: ");

                // The app hears completion every time. The completion report and its target-map
                // update go out once per load, guarded by hasComplete.
                if (videoAdListener != null) {
                    videoAdListener.onVideoComplete();
                }

                if (!hasComplete) {
                    hasComplete = true;
                    if (entity != null) {
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }
                    XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_video_complete", "播放完成: ");
                }
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdPlayFailed: " + adError.getCode() + " " + adError.getDesc());
                // Playback failure uses the same callback as load failure, with "广告播放失败" in the
                // message to tell them apart. It may follow an earlier requestSuccess.
                XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn激励视频广告>广告播放失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                if (callback != null) {
                    adBrige.adError = e;
                    callback.requestFailed(adBrige);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdPlayClicked: ");
                if (!hasAdClick) {
                    hasAdClick = true;
                    if (entity != null) {
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }
                    XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_click", "广告点击: ");
                }
                if (videoAdListener != null) {
                    videoAdListener.onAdClicked();
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdClosed: ");
                if (videoAdListener != null) {
                    XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                    callbackModel.setAdPosId(entity.getNetworkPlacementId());
                    callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                    callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                    videoAdListener.onAdClose(callbackModel);
                }
            }

            @Override
            public void onReward(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onReward: ecpm = " + entity.getEcpm());
                // The reward goes to onRewardVerify on every callback, before the once-only
                // "ad_video_reward" report. The log line above already reads entity, so a null
                // entity throws there first.
                if (videoAdListener != null) {
                    XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                    callbackModel.setAdPosId(entity.getNetworkPlacementId());
                    callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                    callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                    videoAdListener.onRewardVerify(callbackModel);
                }

                if (!hasReward) {
                    hasReward = true;
                    if (entity != null) {
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }
                    XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_video_reward", "奖励完成: ");
                }
            }
        });
        atAd.load();
    }

    // 服务商为Topon的预加载激励视频
    private void preloadRewardVideo(final AdBrige adBrige, final IXzAdRequestCallback callback) {
        // Load-only rewarded path. It reports through requestSuccess and
        // PreloadListener.preloadSuccess and does not show. Showing is left to a later
        // showPreloadVideoAdx call for the same codeId.
        final PreloadListener listener = (PreloadListener) adBrige.listener;
        final AdSourceBean.SourceInfoListBean adBean = adBrige.currentSourceInfoListBean;
        final Context context = adBrige.context;
        final ATRewardVideoAd atAd = new ATRewardVideoAd(context, adBean.getCodeId());

        // If the SDK reports that this codeId is already loading, the request fails at once with a
        // message built here, and no listener or second load is started.
        if (atAd.checkAdStatus().isLoading()) {
            XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn激励视频广告>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:code=600000,msg=Ad is Loading ]");
            JkLogUtils.e(e.toString());
            if (callback != null) {
                adBrige.adError = e;
                callback.requestFailed(adBrige);
            }
            return;
        }

        atAd.setAdListener(new ATRewardVideoListener() {
            boolean hasAdShow = false;
            boolean hasAdClick = false;
            boolean hasReward = false;
            boolean hasComplete = false;

            @Override
            public void onRewardedVideoAdLoaded() {
                // requestSuccess comes first. preloadSuccess is sent only when the SDK returns top
                // ad info and a listener is set, so a null ad info means success without a preload
                // notice.
                if (callback != null) {
                    callback.requestSuccess(adBrige);
                }

                ATAdInfo atAdInfo = atAd.checkAdStatus().getATTopAdInfo();
                if (atAdInfo != null) {
                    JkLogUtils.e("请求TopOn激励视频广告 onRewardedVideoAdLoaded: " + atAd.checkAdStatus().getATTopAdInfo().getEcpm());
                    JkLogUtils.e("请求TopOn激励视频广告 onRewardedVideoAdLoaded: " + atAd.checkAdStatus().getATTopAdInfo().getNetworkPlacementId());

                    if (listener != null) {
                        // The ad info is fetched again for the callback model. Its placement id
                        // and ecpm are the ones logged above, and the request id is read from the
                        // bean's target map.
                        ATAdInfo adInfo = atAd.checkAdStatus().getATTopAdInfo();
                        XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                        callbackModel.setAdPosId(adInfo.getNetworkPlacementId());
                        callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                        callbackModel.setmEcpm(String.valueOf(adInfo.getEcpm()));
                        listener.preloadSuccess(callbackModel);
                    }
                }
            }

            @Override
            public void onRewardedVideoAdFailed(AdError adError) {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdFailed: " + adError.getPlatformMSG());
                XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn激励视频广告>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                if (callback != null) {
                    adBrige.adError = e;
                    callback.requestFailed(adBrige);
                }
            }

            @Override
            public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdPlayStart: ");
                // 展示记录
                if (!hasAdShow) {
                    // Uses the same "reward_count" and "reward_show_count" daily counter as the
                    // other rewarded paths, so shows from every path add to one count per day.
                    long countDay = XzSharedPreUtils.getPreferenceLong("reward_count", 0);
                    int currentShowCountAll = XzSharedPreUtils.getPreferenceInteger("reward_show_count", 1);
                    if (countDay == CommonUtils.getToday()) {
                        XzSharedPreUtils.setPreferenceInteger("reward_show_count", currentShowCountAll + 1);
                    } else {
                        countDay = CommonUtils.getToday();
                        XzSharedPreUtils.setPreferenceLong("reward_count", countDay);
                        XzSharedPreUtils.setPreferenceInteger("reward_show_count", 1);
                    }

                    adBean.setShowCount(XzSharedPreUtils.getPreferenceInteger("reward_show_count", 1));

                    hasAdShow = true;
                    if (entity != null) {
                        adBean.getTarget().put("topOnSegmentId", entity.getSegmentId());
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }
                    XzAdReport.reportEvent(context, "sdk_rewarded_video", adBean, 0, "ad_show", "广告展示: ");

                    try {
                        XzSharedPreUtils.setPreferenceFloat("last_ecpm", (float) entity.getEcpm());
                    } catch (Throwable e) {

                    }
                }

                // 激励视频单独处理 gdt ssp config
                initGDTConfig(entity);
            }

            // Completion, close and reward are only logged in this listener. The app-facing
            // callbacks for display belong to the listener attached in showPreloadVideoAdx.
            @Override
            public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdPlayEnd: ");
            }

            @Override
            public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdPlayFailed: " + adError.getCode() + " " + adError.getDesc());
                // A playback failure seen by this listener is still reported through the preload
                // request's callback, with the play-failure message.
                XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn激励视频广告>广告播放失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                if (callback != null) {
                    adBrige.adError = e;
                    callback.requestFailed(adBrige);
                }
            }

            @Override
            public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdPlayClicked: ");
                if (!hasAdClick) {
                    hasAdClick = true;
                    if (entity != null) {
                        // Unlike the non-preload rewarded click, this one also records
                        // topOnSegmentId. No app listener is called for clicks here.
                        adBean.getTarget().put("topOnSegmentId", entity.getSegmentId());
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                    }

                    XzAdReport.reportEvent(context, "sdk_rewarded_video", adBean, 0, "ad_click", "广告点击: ");
                }
            }

            @Override
            public void onRewardedVideoAdClosed(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onRewardedVideoAdClosed: ");
            }

            @Override
            public void onReward(ATAdInfo entity) {
                JkLogUtils.d("请求TopOn激励视频广告 onReward: ecpm = " + entity.getEcpm());
            }
        });

        atAd.load();
    }

    /**
     * 将TopOn返回的request_id同步到GDT的媒体扩展数据
     *
     * @param adInfo
     */
    private void initGDTConfig(ATAdInfo adInfo) {
        // Copies the request_id from the ad's extension map into the GDT SDK's media extension
        // data. For example, a request_id of 12345 becomes "12345" and is sent with the current
        // user id and the fixed "ylh_appid" value. A missing id gives "", and nothing is set.
        try {
            Map<String, Object> mapInfo = adInfo.getExtInfoMap();
            Object requestId = mapInfo.get("request_id");
            String mediaData = requestId == null ? "" : String.valueOf(requestId);
            Map<String, String> userInfoMap = new HashMap<>();
            if (!CommonUtils.isEmpty(mediaData)) {
                userInfoMap.put("ylh_trace_id", mediaData);
                userInfoMap.put("user_id", XzAdSdkManager.get().getUserId());
                userInfoMap.put("ylh_appid", "YOUR_GDT_APP_ID");
                // The map is built fresh on each call and passed with false as the second
                // argument. Any error, including a null adInfo or ext map, is caught and ignored.
                GlobalSetting.setMediaExtData(userInfoMap, false);
            }
        } catch (Throwable e) {

        }
    }

    // 服务商为Topon的预加载插屏
    private void preloadInterstitial(final AdBrige adBrige, final IXzAdRequestCallback callback) {
        // Load-only interstitial path. If an ad is already ready for the codeId it reports success
        // at once; otherwise it loads with a listener that only reports the load result.
        final Context context = adBrige.context;
        final AdSourceBean.SourceInfoListBean adBean = adBrige.currentSourceInfoListBean;
        final PreloadListener listener = (PreloadListener) adBrige.listener;
        final ATInterstitial atInterstitial = new ATInterstitial(context, adBean.getCodeId());
        // Reporting success straight from the ready check means a second preload for a cached
        // placement calls back in the same call stack, without any SDK request.
        if (atInterstitial.isAdReady()) {
            if (callback != null) {
                callback.requestSuccess(adBrige);
            }

            if (listener != null) {
                // In this branch the ad info is used without a null check, unlike the async branch
                // below, which sends preloadSuccess only for non-null info.
                ATAdInfo adInfo = atInterstitial.checkAdStatus().getATTopAdInfo();
                XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                callbackModel.setAdPosId(adInfo.getNetworkPlacementId());
                callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                callbackModel.setmEcpm(String.valueOf(adInfo.getEcpm()));
                listener.preloadSuccess(callbackModel);
            }
        } else {
            atInterstitial.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdLoaded: ");
                    if (callback != null) {
                        callback.requestSuccess(adBrige);
                    }

                    if (listener != null) {
                        ATAdInfo adInfo = atInterstitial.checkAdStatus().getATTopAdInfo();
                        if (adInfo != null) {
                            XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                            callbackModel.setAdPosId(adInfo.getNetworkPlacementId());
                            callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                            callbackModel.setmEcpm(String.valueOf(adInfo.getEcpm()));
                            listener.preloadSuccess(callbackModel);
                        }
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdLoadFail: " + adError.getPlatformMSG());
                    XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn插屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                    if (callback != null) {
                        adBrige.adError = e;
                        callback.requestFailed(adBrige);
                    }
                }

                // Show, click, close and video callbacks are left empty here. A later
                // showPreloadInterstitial or showPreloadVideoAdx call attaches its own listener to
                // a new ATInterstitial for the display.
                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {

                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {

                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {

                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo entity) {

                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo entity) {

                }

                @Override
                public void onInterstitialAdVideoError(AdError error) {
                    JkLogUtils.d("请求TopOn插屏广告 onInterstitialAdVideoError: " + error.getPlatformMSG());
                    // Video errors during a preload fail the request, with
                    // "onInterstitialAdVideoError" in the message in place of "sdkError".
                    XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn插屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",onInterstitialAdVideoError:code=" + error.getCode() + ",msg=" + error.getDesc() + ",fullmsg=" + error.getFullErrorInfo() + "]");
                    if (callback != null) {
                        adBrige.adError = e;
                        callback.requestFailed(adBrige);
                    }
                }
            });
            atInterstitial.load();
        }
    }

    // ======================================== 预加载激励视频和插屏拉取完成之后调用 ============================================
    @Override
    public void showPreloadVideoAdx(AdBrige adBrige) {
        // Shows a video ad that an earlier preload left in the SDK cache. It reapplies the abTest
        // ecpm tag, then either shows an interstitial when the bean's sourceType is
        // "FULL_SCREEN_VIDEO" or shows a rewarded video for any other type. Results go to the
        // VideoAdListener, and there is no request callback.
        final VideoAdListener videoAdListener = (VideoAdListener) adBrige.listener;
        final AdSourceBean.SourceInfoListBean adBean = adBrige.currentSourceInfoListBean;
        try {
            // Same bucketing as loadVideoAdx. With abTest at 1 and a stored ecpm of 80, the codeId
            // is tagged "120" before the ad is shown.
            int abTest = XzSharedPreUtils.getPreferenceInteger("abTest", 0);
            JkLogUtils.e("loadVideoAdx abTest = " + abTest + " -------------------------------> ");
            if (abTest == 1) {
                Map<String, Object> customMap = new HashMap<>();
                float lastEcpm = XzSharedPreUtils.getPreferenceFloat("last_ecpm", 0);
                if (lastEcpm != 0) {
                    if (0 < lastEcpm && lastEcpm <= 50) {
                        customMap.put("ecpmgroup", "50");
                    } else if (50 < lastEcpm && lastEcpm <= 120) {
                        customMap.put("ecpmgroup", "120");
                    } else {
                        customMap.put("ecpmgroup", "10000");
                    }
                    JkLogUtils.e("lastEcpm = " + lastEcpm + " ----------------------------> " + customMap.get("ecpmgroup"));
                    ATSDK.initPlacementCustomMap(adBean.getCodeId(), customMap);
                }
            }
        } catch (Throwable e) {

        }
        try {
            // The branch reads the bean's own getSourceType, not adBrige.sourceType as
            // loadVideoAdx does. A null type throws and is caught by the outer handler, which
            // reports it as a failure.
            if (adBean.getSourceType().equals("FULL_SCREEN_VIDEO")) {
                // 如果为插屏直接展示插屏
                String codeId = adBean.getCodeId();
                final Activity activity = (Activity) adBrige.context;
                JkLogUtils.e("Topon播放预加载插屏广告 codeId=" + codeId);
                final ATInterstitial interstitialAd = new ATInterstitial(activity, adBean.getCodeId());
                // The listener is attached before show, so the show and click events of this
                // display go through it and not through the listener set during preload.
                interstitialAd.setAdListener(new ATInterstitialListener() {
                    boolean hasAdShow = false;
                    boolean hasAdClick = false;

                    @Override
                    public void onInterstitialAdLoaded() {
                        // A load callback here only passes onAdLoaded to the app. Nothing is
                        // reported and nothing is shown again.
                        JkLogUtils.d("Topon播放预加载插屏广告 onInterstitialAdLoaded: ");
                        if (videoAdListener != null) {
                            videoAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onInterstitialAdLoadFail(AdError adError) {
                        JkLogUtils.d("Topon播放预加载插屏广告 onInterstitialAdLoadFail: " + adError.getPlatformMSG());
                        XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn插屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",onInterstitialAdLoadFail:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                        // With no request callback available, errors are both reported as
                        // "ad_error" events and passed to onAdFailed.
                        XzAdReport.reportEvent(activity, "sdk_interstitial", adBean, 0, "ad_error", e.toString());
                        if (videoAdListener != null) {
                            videoAdListener.onAdFailed(e);
                        }
                    }

                    @Override
                    public void onInterstitialAdClicked(ATAdInfo entity) {
                        // entity is read in this log call before the null check below, so a null
                        // entity throws here.
                        JkLogUtils.d("Topon播放预加载插屏广告 onInterstitialAdClicked: " + entity.getNetworkPlacementId());

                        if (!hasAdClick) {
                            hasAdClick = true;
                            if (entity != null) {
                                adBean.getTarget().put("topOnSegmentId", entity.getSegmentId());
                                adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                                adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                                adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                            }

                            XzAdReport.reportEvent(activity, "sdk_interstitial", adBean, 0, "ad_click", "广告点击: ");
                        }

                        if (videoAdListener != null) {
                            videoAdListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onInterstitialAdShow(ATAdInfo entity) {
                        JkLogUtils.d("Topon播放预加载插屏广告 onInterstitialAdShow: " + entity.getNetworkPlacementId());
                        if (!hasAdShow) {
                            // Counts this show in the "full_count" and "full_show_count" daily
                            // counter shared with the other interstitial paths.
                            long countDay = XzSharedPreUtils.getPreferenceLong("full_count", 0);
                            int currentShowCountAll = XzSharedPreUtils.getPreferenceInteger("full_show_count", 1);
                            if (countDay == CommonUtils.getToday()) {
                                XzSharedPreUtils.setPreferenceInteger("full_show_count", currentShowCountAll + 1);
                            } else {
                                countDay = CommonUtils.getToday();
                                XzSharedPreUtils.setPreferenceLong("full_count", countDay);
                                XzSharedPreUtils.setPreferenceInteger("full_show_count", 1);
                            }

                            adBean.setShowCount(XzSharedPreUtils.getPreferenceInteger("full_show_count", 1));

                            hasAdShow = true;
                            if (entity != null) {
                                adBean.getTarget().put("topOnSegmentId", entity.getSegmentId());
                                adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                                adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                                adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                            }

                            XzAdReport.reportEvent(activity, "sdk_interstitial", adBean, 0, "ad_show", "广告展示: ");
                            // Hands the bean to XzAdSdkManager on the first show only, after its
                            // target map and show count are updated.
                            XzAdSdkManager.get().setCurrentAdBean(adBean);
                            try {
                                XzSharedPreUtils.setPreferenceFloat("last_ecpm", (float) entity.getEcpm());
                            } catch (Throwable e) {

                            }
                        }

                        if (videoAdListener != null) {
                            XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                            callbackModel.setAdPosId(entity.getNetworkPlacementId());
                            callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                            callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                            videoAdListener.onAdPresent(callbackModel);
                        }
                    }

                    @Override
                    public void onInterstitialAdClose(ATAdInfo entity) {
                        JkLogUtils.d("Topon播放预加载插屏广告 onInterstitialAdClose: ");
                        if (videoAdListener != null) {
                            XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                            callbackModel.setAdPosId(entity.getNetworkPlacementId());
                            callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                            callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                            videoAdListener.onAdClose(callbackModel);
                        }
                    }

                    @Override
                    public void onInterstitialAdVideoStart(ATAdInfo entity) {
                        // Only this interstitial path calls initGDTConfig, and it does so on video
                        // start rather than on show.
                        initGDTConfig(entity);
                    }

                    @Override
                    public void onInterstitialAdVideoEnd(ATAdInfo entity) {

                    }

                    @Override
                    public void onInterstitialAdVideoError(AdError adError) {
                        JkLogUtils.d("播放TopOn预加载插屏广告 onInterstitialAdVideoError: " + adError.getPlatformMSG());
                        XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn插屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",onInterstitialAdVideoError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                        XzAdReport.reportEvent(activity, "sdk_interstitial", adBean, 0, "ad_error", e.toString());
                        if (videoAdListener != null) {
                            videoAdListener.onAdFailed(e);
                        }
                    }
                });
                // Shows the cached ad for this codeId. If nothing is cached, the outcome depends
                // on the SDK calling the listener above. Only a thrown exception reaches the catch
                // below.
                interstitialAd.show(activity);
            } else {
                // 如果adType为其他广告类型 默认取激励视频广告播放
                final Activity activity = (Activity) adBrige.context;
                final String codeId = adBean.getCodeId();
                JkLogUtils.e("Topon播放预加载广告 codeId=" + codeId);
                final ATRewardVideoAd rewardVideoAd = new ATRewardVideoAd(activity, codeId);
                try {
                    // Records the top cached ad's details and hands the bean to XzAdSdkManager
                    // before show, so both are set even if the show never starts. Failures are
                    // ignored.
                    ATAdInfo atAdInfo = rewardVideoAd.checkAdStatus().getATTopAdInfo();
                    if (atAdInfo != null) {
                        adBean.getTarget().put("topOnSegmentId", atAdInfo.getSegmentId());
                        adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                        adBean.getTarget().put("groMoreRid", atAdInfo.getNetworkPlacementId());
                        adBean.getTarget().put("groMoreEcpm", atAdInfo.getEcpm());
                    }
                    // 传递当前广告相关信息
                    XzAdSdkManager.get().setCurrentAdBean(adBean);
                } catch (Throwable e) {

                }
                rewardVideoAd.setAdListener(new ATRewardVideoListener() {
                    boolean hasAdShow = false;
                    boolean hasAdClick = false;
                    boolean hasReward = false;
                    boolean hasComplete = false;

                    @Override
                    public void onRewardedVideoAdLoaded() {
                        JkLogUtils.d("Topon播放预加载广告 onRewardedVideoAdLoaded: ");
                        if (videoAdListener != null) {
                            videoAdListener.onAdLoaded();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdFailed(AdError adError) {
                        JkLogUtils.d("Topon播放预加载广告 onRewardedVideoAdFailed: " + adError.getPlatformMSG());
                        // A failure here is reported as an "ad_error" event and passed to
                        // onAdFailed, since this method has no request callback to use.
                        XzAdError e = new XzAdError(600000, "请求失败: [Topon播放预加载广告>广告请求失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                        XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_error", e.toString());
                        if (videoAdListener != null) {
                            videoAdListener.onAdFailed(e);
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayStart(ATAdInfo entity) {
                        JkLogUtils.d("Topon播放预加载广告 onRewardedVideoAdPlayStart: ");
                        // On the first play start: update the shared daily reward counter, fill
                        // the target map, report, and save "last_ecpm". onAdPresent still fires on
                        // every callback.
                        if (!hasAdShow) {
                            long countDay = XzSharedPreUtils.getPreferenceLong("reward_count", 0);
                            int currentShowCountAll = XzSharedPreUtils.getPreferenceInteger("reward_show_count", 1);
                            if (countDay == CommonUtils.getToday()) {
                                XzSharedPreUtils.setPreferenceInteger("reward_show_count", currentShowCountAll + 1);
                            } else {
                                countDay = CommonUtils.getToday();
                                XzSharedPreUtils.setPreferenceLong("reward_count", countDay);
                                XzSharedPreUtils.setPreferenceInteger("reward_show_count", 1);
                            }

                            adBean.setShowCount(XzSharedPreUtils.getPreferenceInteger("reward_show_count", 1));

                            hasAdShow = true;
                            if (entity != null) {
                                adBean.getTarget().put("topOnSegmentId", entity.getSegmentId());
                                adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                                adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                                adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                            }

                            XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_show", "广告展示: ");

                            try {
                                XzSharedPreUtils.setPreferenceFloat("last_ecpm", (float) entity.getEcpm());
                            } catch (Throwable e) {

                            }
                        }

                        if (videoAdListener != null) {
                            XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                            callbackModel.setAdPosId(entity.getNetworkPlacementId());
                            callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                            callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                            videoAdListener.onAdPresent(callbackModel);
                        }

                        // 激励视频单独处理 gdt ssp config
                        initGDTConfig(entity);
                    }

                    @Override
                    public void onRewardedVideoAdPlayEnd(ATAdInfo entity) {
                        JkLogUtils.d("Topon播放预加载广告 onRewardedVideoAdPlayEnd: ");
                        if (videoAdListener != null) {
                            // As in loadRewardVideo, onVideoComplete is sent every time and the
                            // completion report only once per listener.
                            videoAdListener.onVideoComplete();
                        }

                        if (!hasComplete) {
                            hasComplete = true;
                            if (entity != null) {
                                adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                                adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                                adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                            }
                            XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_video_complete", "播放完成: ");
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayFailed(AdError adError, ATAdInfo entity) {
                        JkLogUtils.d("Topon播放预加载广告 onRewardedVideoAdPlayFailed: " + adError.getCode() + " " + adError.getDesc());
                        XzAdError e = new XzAdError(600000, "请求失败: [Topon播放预加载广告>广告播放失败codeId:" + adBean.getCodeId() + ",sdkError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                        XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_error", e.toString());
                        if (videoAdListener != null) {
                            videoAdListener.onAdFailed(e);
                        }
                    }

                    @Override
                    public void onRewardedVideoAdPlayClicked(ATAdInfo entity) {
                        JkLogUtils.d("Topon播放预加载广告 onRewardedVideoAdPlayClicked: ");
                        if (!hasAdClick) {
                            hasAdClick = true;
                            if (entity != null) {
                                adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                                adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                                adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                            }

                            XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_click", "广告点击: ");
                        }

                        if (videoAdListener != null) {
                            videoAdListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdClosed(ATAdInfo entity) {
                        JkLogUtils.d("Topon播放预加载广告 onRewardedVideoAdClosed: ");
                        if (videoAdListener != null) {
                            XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                            callbackModel.setAdPosId(entity.getNetworkPlacementId());
                            callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                            callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                            videoAdListener.onAdClose(callbackModel);
                        }
                    }

                    @Override
                    public void onReward(ATAdInfo entity) {
                        JkLogUtils.d("Topon播放预加载广告 onReward: ecpm = " + entity.getEcpm());
                        // onRewardVerify reaches the app on every reward callback, with the
                        // placement id, stored request id and ecpm. The reward report is sent
                        // once.
                        if (videoAdListener != null) {
                            XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                            callbackModel.setAdPosId(entity.getNetworkPlacementId());
                            callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                            callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                            videoAdListener.onRewardVerify(callbackModel);
                        }

                        if (!hasReward) {
                            hasReward = true;
                            if (entity != null) {
                                adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                                adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                                adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                            }
                            XzAdReport.reportEvent(activity, "sdk_rewarded_video", adBean, 0, "ad_video_reward", "奖励完成: ");

                        }
                    }
                });
                // The show comes after the listener is set, so play-start and reward events reach
                // the code above.
                rewardVideoAd.show(activity);
            }
        } catch (Throwable e) {
            JkLogUtils.d("Topon播放预加载广告 异常: " + e.getMessage());
            XzAdError error = new XzAdError(600000, "请求失败: [Topon播放预加载广告>广告播放发生未知错误codeId:" + adBean.getCodeId() + ",sdkError:code=" + e.getMessage() + "]");
            XzAdReport.reportEvent(adBrige.context, "sdk_rewarded_video", adBean, 0, "ad_error", error.toString());
            if (videoAdListener != null) {
                videoAdListener.onAdFailed(error);
            }
        }
    }

    @Override
    public void showPreloadInterstitial(AdBrige adBrige) {
        // Interstitial counterpart of showPreloadVideoAdx for InterstitialAdListener callers. The
        // context must be an Activity, and the cast runs outside the try block, so a wrong type
        // throws to the caller.
        final Activity context = (Activity) adBrige.context;
        final AdSourceBean.SourceInfoListBean adBean = adBrige.currentSourceInfoListBean;
        final InterstitialAdListener listener = (InterstitialAdListener) adBrige.listener;

        try {
            String codeId = adBean.getCodeId();
            JkLogUtils.e("Topon播放预加载插屏广告 codeId=" + codeId);
            ATInterstitial atInterstitial = new ATInterstitial(context, codeId);
            atInterstitial.setAdListener(new ATInterstitialListener() {
                boolean hasAdShow = false;
                boolean hasAdClick = false;


                @Override
                public void onInterstitialAdLoaded() {
                    JkLogUtils.d("Topon播放预加载插屏广告 onInterstitialAdLoaded: ");
                    if (listener != null) {
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    JkLogUtils.d("Topon播放预加载插屏广告 onInterstitialAdLoadFail: " + adError.getPlatformMSG());
                    XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn插屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",onInterstitialAdLoadFail:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                    XzAdReport.reportEvent(context, "sdk_interstitial", adBean, 0, "ad_error", e.toString());
                    if (listener != null) {
                        listener.onAdFailed(e);
                    }
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo entity) {
                    // entity is read here before the null check below, so the logging assumes the
                    // SDK passes ad info with each click.
                    JkLogUtils.d("Topon播放预加载插屏广告 onInterstitialAdClicked: " + entity.getNetworkPlacementId());

                    if (!hasAdClick) {
                        hasAdClick = true;
                        if (entity != null) {
                            adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                            adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                            adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                        }

                        XzAdReport.reportEvent(context, "sdk_interstitial", adBean, 0, "ad_click", "广告点击: ");

                        // This path also saves "last_ecpm" on the first click, so a click can
                        // overwrite the value the show handler stored for the same ad.
                        try {
                            XzSharedPreUtils.setPreferenceFloat("last_ecpm", (float) entity.getEcpm());
                        } catch (Throwable e) {

                        }
                    }

                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo entity) {
                    JkLogUtils.d("Topon播放预加载插屏广告 onInterstitialAdShow: " + entity.getNetworkPlacementId());
                    if (!hasAdShow) {
                        // The daily interstitial counter is shared with loadReallyInterstitial and
                        // showPreloadVideoAdx, so all three add to the same per-day count.
                        long countDay = XzSharedPreUtils.getPreferenceLong("full_count", 0);
                        int currentShowCountAll = XzSharedPreUtils.getPreferenceInteger("full_show_count", 1);
                        if (countDay == CommonUtils.getToday()) {
                            XzSharedPreUtils.setPreferenceInteger("full_show_count", currentShowCountAll + 1);
                        } else {
                            countDay = CommonUtils.getToday();
                            XzSharedPreUtils.setPreferenceLong("full_count", countDay);
                            XzSharedPreUtils.setPreferenceInteger("full_show_count", 1);
                        }

                        adBean.setShowCount(XzSharedPreUtils.getPreferenceInteger("full_show_count", 1));
                        hasAdShow = true;
                        if (entity != null) {
                            adBean.getTarget().put("topOnSegmentId", entity.getSegmentId());
                            adBean.getTarget().put("groMoreCodeId", adBean.getCodeId());
                            adBean.getTarget().put("groMoreRid", entity.getNetworkPlacementId());
                            adBean.getTarget().put("groMoreEcpm", entity.getEcpm());
                        }

                        XzAdReport.reportEvent(context, "sdk_interstitial", adBean, 0, "ad_show", "广告展示: ");

                        try {
                            XzSharedPreUtils.setPreferenceFloat("last_ecpm", (float) entity.getEcpm());
                        } catch (Throwable e) {

                        }
                    }

                    if (listener != null) {
                        XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                        callbackModel.setAdPosId(entity.getNetworkPlacementId());
                        callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                        callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                        listener.onAdPresent(callbackModel);
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo entity) {
                    JkLogUtils.d("Topon播放预加载插屏广告 onInterstitialAdClose: ");
                    // Close carries the same placement id, request id and ecpm as onAdPresent,
                    // read from the closing entity.
                    if (listener != null) {
                        XzAdCallbackModel callbackModel = new XzAdCallbackModel();
                        callbackModel.setAdPosId(entity.getNetworkPlacementId());
                        callbackModel.setmRequestId(String.valueOf(adBean.getTarget().get("requestId")));
                        callbackModel.setmEcpm(String.valueOf(entity.getEcpm()));
                        listener.onAdClose(callbackModel);
                    }
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo entity) {

                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo entity) {

                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    JkLogUtils.d("播放TopOn预加载插屏广告 onInterstitialAdVideoError: " + adError.getPlatformMSG());
                    XzAdError e = new XzAdError(600000, "请求失败: [请求TopOn插屏广告>广告请求失败codeId:" + adBean.getCodeId() + ",onInterstitialAdVideoError:code=" + adError.getCode() + ",msg=" + adError.getDesc() + ",fullmsg=" + adError.getFullErrorInfo() + "]");
                    XzAdReport.reportEvent(context, "sdk_interstitial", adBean, 0, "ad_error", e.toString());
                    if (listener != null) {
                        listener.onAdFailed(e);
                    }
                }
            });

            // Shows whatever the SDK has cached for the codeId. Failures reported by the SDK
            // arrive through onInterstitialAdLoadFail or onInterstitialAdVideoError above.
            atInterstitial.show(context);
        } catch (Throwable e) {
            JkLogUtils.d("播放TopOn预加载插屏广告 异常: " + e.getMessage());
            // Any exception during setup or show becomes a code 600000 error that is reported as
            // "ad_error" under "sdk_interstitial" and then passed to onAdFailed.
            XzAdError error = new XzAdError(600000, "请求失败: [播放TopOn预加载插屏广告>广告播放发生未知错误codeId:" + adBean.getCodeId() + ",sdkError:code=" + e.getMessage() + "]");
            XzAdReport.reportEvent(adBrige.context, "sdk_interstitial", adBean, 0, "ad_error", error.toString());
            if (listener != null) {
                listener.onAdFailed(error);
            }
        }
    }
}
