// Stand-in for the AnyThink SDK's native ad content handed to a renderer.
package com.anythink.nativead.unitgroup.api;

public class CustomNativeAd {
    private final String title;

    public CustomNativeAd(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptionText() {
        return "广告 · " + title;
    }

    public String getCallToActionText() {
        return "查看详情";
    }
}
