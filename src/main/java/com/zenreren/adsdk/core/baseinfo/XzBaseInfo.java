/*
 * Holds device and user details filled in by the nested Builder. The Builder fills one instance
 * and returns that same instance from build, so setters called after build still change it.
 */
package com.zenreren.adsdk.core.baseinfo;

/**
 * The device and user the ad layer works for, as the app's device registration gives them. Sent
 * as it is (field names as below) with the ad-source configuration request.
 */
public class XzBaseInfo {
    /**
     * appCode, channel and userId start as empty strings, so their getters give "" rather than
     * null unless a null is set.
     */
    private String appCode = "";
    /**
     * Fields without a getter leave the object only through Gson's field serialisation in
     * XzAdSdkManager.init, under these exact names.
     */
    private String androidId;
    private String oaid;
    private String channel = "";
    private String lv;
    private long registerTime;
    private int vc;
    private String userId = "";
    private String vn;
    private boolean analyze;
    /**
     * Also stored to shared preferences under "abTest" by XzAdSdkManager.init.
     */
    private int abTest;
    private int abTopOnLoading;

    public String getAppCode() {
        return appCode;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public int getAbTest() {
        return abTest;
    }

    public static class Builder {
        private final XzBaseInfo info = new XzBaseInfo();

        public Builder setAppCode(String appCode) {
            info.appCode = appCode;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            info.androidId = androidId;
            return this;
        }

        public Builder setOaid(String oaid) {
            info.oaid = oaid;
            return this;
        }

        public Builder setChannel(String channel) {
            info.channel = channel;
            return this;
        }

        public Builder setLv(String lv) {
            info.lv = lv;
            return this;
        }

        public Builder setRegisterTime(long registerTime) {
            info.registerTime = registerTime;
            return this;
        }

        public Builder setVc(int vc) {
            info.vc = vc;
            return this;
        }

        public Builder setUserId(String userId) {
            info.userId = userId;
            return this;
        }

        public Builder setVn(String vn) {
            info.vn = vn;
            return this;
        }

        public Builder setAnalyze(boolean analyze) {
            info.analyze = analyze;
            return this;
        }

        public Builder setAbTest(int abTest) {
            info.abTest = abTest;
            return this;
        }

        public Builder setAbTopOnLoading(int abTopOnLoading) {
            info.abTopOnLoading = abTopOnLoading;
            return this;
        }

        /**
         * Returns the builder's own instance, not a copy; one Builder used twice yields the same
         * object.
         */
        public XzBaseInfo build() {
            return info;
        }
    }
}
