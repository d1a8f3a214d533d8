package com.zenreren.adsdk.listener;

/**
 * Told once an init of the ad layer has succeeded.
 */
public interface InitSDKListener {

    void onInitSuccess();
}
