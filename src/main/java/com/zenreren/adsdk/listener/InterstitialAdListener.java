package com.zenreren.adsdk.listener;

/**
 * Interstitial ads.
 */
public interface InterstitialAdListener extends BaseListener {
}
