package com.zenreren.adsdk.model;

/**
 * What a listener learns about a shown ad: the network's placement id, the request id of the ad
 * request and the eCPM.
 */
public class XzAdCallbackModel {
    private String platform;
    private String appId;
    private String codeId;
    private String adPosId;
    private String mRequestId;
    private String mEcpm;

    public XzAdCallbackModel() {
    }

    public XzAdCallbackModel(String platform, String appId, String codeId) {
        this.platform = platform;
        this.appId = appId;
        this.codeId = codeId;
    }

    public String getAdPosId() {
        return adPosId;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public String getmRequestId() {
        return mRequestId;
    }

    public void setmRequestId(String mRequestId) {
        this.mRequestId = mRequestId;
    }

    public String getmEcpm() {
        return mEcpm;
    }

    public void setmEcpm(String mEcpm) {
        this.mEcpm = mEcpm;
    }
}
