package com.zenreren.adsdk.listener;

/**
 * Splash ads.
 */
public interface SplashAdListener extends BaseListener {
}
