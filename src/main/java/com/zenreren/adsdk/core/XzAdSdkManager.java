package com.zenreren.adsdk.core;

// Seed until the ad layer's own XzAdSdkManager is merged: only what DeviceInfoStore calls.
public class XzAdSdkManager {

    private static final XzAdSdkManager INSTANCE = new XzAdSdkManager();

    public static XzAdSdkManager get() {
        return INSTANCE;
    }

    public int getXzAdSdkVersionCode() {
        return 13;
    }
}
