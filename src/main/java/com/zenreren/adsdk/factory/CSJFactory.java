package com.zenreren.adsdk.factory;

import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenreren.adsdk.callback.IXzAdRequestCallback;
import com.zenreren.adsdk.core.AdBrige;
import com.zenreren.adsdk.core.XzAdError;
import com.zenreren.adsdk.core.XzSdkCore;
import com.zenreren.adsdk.listener.BaseListener;
import com.zenreren.adsdk.listener.NativeAdListener;
import com.zenreren.adsdk.utils.CommonUtils;
import com.zenreren.adsdk.utils.JkLogUtils;
import com.zenreren.adsdk.utils.PxUtils;

/**
 * Adapter for the Pangle (CSJ) SDK. It serves native express feed ads: the load callback is the
 * class CSJFactory$4. Other ad kinds fail with code 30000.
 */
public class CSJFactory implements XzSdkCore {
    private static CSJFactory instance;

    public static synchronized CSJFactory get() {
        if (instance == null) {
            instance = new CSJFactory();
        }
        return instance;
    }

    /** Pangle needs only the app id; the key is not used. */
    @Override
    public boolean initUnionSDK(Application mApplication, String unionAppKey, String unionAppName, String unionAppId) {
        if (!TTAdSdk.isInitSuccess() && !CommonUtils.isEmpty(unionAppId)) {
            TTAdSdk.init(mApplication, new TTAdConfig.Builder().appId(unionAppId).appName(unionAppName).build());
            JkLogUtils.e("穿山甲初始化 " + unionAppId + " --> " + TTAdSdk.isInitSuccess());
        }
        return TTAdSdk.isInitSuccess();
    }

    @Override
    public boolean isAdCached(AdBrige adBrige) {
        return false;
    }

    @Override
    public boolean isUnionSDKInit(AdBrige adBrige, IXzAdRequestCallback callback) {
        if (TTAdSdk.isInitSuccess()) {
            return true;
        }
        fail(adBrige, callback, "穿山甲未初始化成功");
        return false;
    }

    @Override
    public void loadCPUAdx(AdBrige adBrige, IXzAdRequestCallback callback) {
        fail(adBrige, callback, "穿山甲不支持该广告类型");
    }

    @Override
    public void loadVideoAdx(AdBrige adBrige, IXzAdRequestCallback callback) {
        fail(adBrige, callback, "穿山甲不支持该广告类型");
    }

    @Override
    public void loadSplashAd(AdBrige adBrige, IXzAdRequestCallback callback) {
        fail(adBrige, callback, "穿山甲不支持该广告类型");
    }

    /**
     * Requests one express ad as wide as the container (or the screen, before layout); it is
     * rendered and added to adBrige.adContainer by CSJFactory$4. adBrige.context must be an
     * Activity.
     */
    @Override
    public void loadNativeAdx(AdBrige adBrige, IXzAdRequestCallback callback) {
        if (!isUnionSDKInit(adBrige, callback)) {
            return;
        }
        Context context = adBrige.context;
        ViewGroup container = adBrige.adContainer;
        int widthPx = container.getWidth() > 0 ? container.getWidth() : PxUtils.getDeviceWidthInPixel(context);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adBrige.currentSourceInfoListBean.getCodeId())
                .setExpressViewAcceptedSize(PxUtils.pxToDp(context, widthPx), 0)
                .build();
        TTAdSdk.getAdManager().createAdNative(context).loadNativeExpressAd(adSlot,
                new CSJFactory$4(this, adBrige.currentSourceInfoListBean, callback, adBrige, (NativeAdListener) adBrige.listener, context, container));
    }

    @Override
    public void showPreloadVideoAdx(AdBrige adBrige) {
        fail(adBrige, null, "穿山甲没有预加载的广告");
    }

    @Override
    public void showPreloadInterstitial(AdBrige adBrige) {
        fail(adBrige, null, "穿山甲没有预加载的广告");
    }

    /** Fails the request through the callback, or, with none, through the slot's listener. */
    private void fail(AdBrige adBrige, IXzAdRequestCallback callback, String msg) {
        adBrige.adError = new XzAdError(30000, "请求失败: [穿山甲>" + msg + "]");
        if (callback != null) {
            callback.requestFailed(adBrige);
        } else if (adBrige.listener instanceof BaseListener) {
            ((BaseListener) adBrige.listener).onAdFailed(adBrige.adError);
        }
    }
}
