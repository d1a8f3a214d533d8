package com.zenreren.adsdk.listener;

/**
 * Native feed ads.
 */
public interface NativeAdListener extends BaseListener {
}
