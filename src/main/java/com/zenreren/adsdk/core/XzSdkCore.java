package com.zenreren.adsdk.core;

import android.app.Application;

import com.zenreren.adsdk.callback.IXzAdRequestCallback;

/**
 * One ad network behind the manager (TopOnFactory, CSJFactory). Each request reports back through
 * the callback; the slot's own listener travels in AdBrige.listener.
 */
public interface XzSdkCore {

    boolean initUnionSDK(Application mApplication, String unionAppKey, String unionAppName, String unionAppId);

    boolean isAdCached(AdBrige adBrige);

    boolean isUnionSDKInit(AdBrige adBrige, IXzAdRequestCallback callback);

    void loadCPUAdx(AdBrige adBrige, IXzAdRequestCallback callback);

    void loadVideoAdx(AdBrige adBrige, IXzAdRequestCallback callback);

    void loadNativeAdx(AdBrige adBrige, IXzAdRequestCallback callback);

    void loadSplashAd(AdBrige adBrige, IXzAdRequestCallback callback);

    void showPreloadVideoAdx(AdBrige adBrige);

    void showPreloadInterstitial(AdBrige adBrige);
}
