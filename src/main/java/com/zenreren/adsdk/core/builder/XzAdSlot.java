/*
 * Carries a location code and a preload flag, set through the nested Builder, whose build returns
 * the single instance it has been filling.
 */
package com.zenreren.adsdk.core.builder;

/**
 * An ad request's location code and whether the ad is only preloaded (shown later).
 */
public class XzAdSlot {
    private String adLocation;
    private boolean judge;
    private boolean preload;

    public String getAdLocation() {
        return adLocation;
    }

    /**
     * When true, XzAdSdkManager.requestSuccess keeps the serving source under this slot's location
     * for a later show.
     */
    public boolean isPreload() {
        return preload;
    }

    public static class Builder {
        private final XzAdSlot slot = new XzAdSlot();

        public Builder setAdLocation(String adLocation) {
            slot.adLocation = adLocation;
            return this;
        }

        public Builder setJudge(boolean judge) {
            slot.judge = judge;
            return this;
        }

        public Builder setPreload(boolean preload) {
            slot.preload = preload;
            return this;
        }

        public XzAdSlot build() {
            return slot;
        }
    }
}
