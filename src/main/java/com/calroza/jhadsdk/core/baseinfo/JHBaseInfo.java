/*
 * Holds the device and user fields sent with requests, built through a nested Builder whose
 * build() copies the caller's values and fills the rest from the device and the clock. The
 * constructor reads the Android version, model and brand from Build and stamps the request time.
 * It then derives secret from the registration time, user id, app code and that request time. The
 * public setters change single fields after building but do not recompute secret, so secret keeps
 * the value derived at construction.
 */
package com.calroza.jhadsdk.core.baseinfo;

import android.os.Build;

import com.calroza.jhadsdk.common.utils.JHCommonUtils;

public class JHBaseInfo {

    private long registerTime;//   	    long        注册时间 时间戳
    private String channel;//     	    String      渠道
    private String deVersion;//    	    String      安卓系统版本
    private String lv; //                String      渠道等级值
    private String appCode;//    	    String      应用code
    private String userId;//             String      用户唯一id
    /**
     * The constructor always overwrites this 1010 initializer, so every built object starts with
     * 1008 until setAdSdk changes it.
     */
    private int adSdk = 1010; //         int         sdk版本
    private long requestTime; //         long        请求时间
    private String model;    //          String      型号
    private String brand;     //         String      厂商
    private String androidId; //         String
    private String oaid;      //         String
    private long registerDate;//         long        注册日期
    private String secret;     //        String
    private boolean isAnalyze;

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeVersion(String deVersion) {
        this.deVersion = deVersion;
    }

    public void setLv(String lv) {
        this.lv = lv;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setAdSdk(int adSdk) {
        this.adSdk = adSdk;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setRegisterDate(long registerDate) {
        this.registerDate = registerDate;
    }

    /**
     * Replaces the derived value outright; nothing checks it against the fields it was computed
     * from.
     */
    public void setSecret(String secret) {
        this.secret = secret;
    }
    public void setAnalyze(boolean analyze) {
        isAnalyze = analyze;
    }

    /**
     * Only reachable through Builder.build(), so every instance gets its request time and secret
     * when it is built.
     */
    private JHBaseInfo(Builder builder) {
        try {
            // Parsing a constant string does not fail, so the catch does not run and adSdk becomes
            // 1008.
            this.adSdk = Integer.parseInt("1008");
        } catch (Throwable ignored) {
        }
        this.registerTime = builder.registerTime;
        this.channel = builder.channel;
        // The prefix has no separator, so a release of "13" yields "Android13".
        this.deVersion = "Android" + Build.VERSION.RELEASE;
        this.lv = builder.lv;
        this.appCode = builder.appCode;
        this.userId = builder.userId;
        // Captured on each build, so two objects built from the same Builder differ in requestTime
        // and therefore in secret.
        this.requestTime = System.currentTimeMillis();
        this.model = Build.MODEL;
        this.brand = Build.BRAND;
        this.androidId = builder.androidId;
        this.oaid = builder.oaid;
        this.registerDate = builder.registerDate;
        // Must stay after registerTime, userId, appCode and requestTime are assigned, because it
        // reads those fields; moving it earlier would feed their defaults (0 or null) into the
        // secret.
        this.secret = JHCommonUtils.getSecret(registerTime, userId, appCode, requestTime);
        this.isAnalyze = builder.isAnalyze;
    }

    public long getRegisterTime() {
        return registerTime;
    }

    public String getChannel() {
        return channel;
    }

    public String getDeVersion() {
        return deVersion;
    }

    public String getLv() {
        return lv;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getUserId() {
        return userId;
    }

    public int getAdSdk() {
        return adSdk;
    }

    public long getRequestTime() {
        return requestTime;
    }

    public String getModel() {
        return model;
    }

    public String getBrand() {
        return brand;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getOaid() {
        return oaid;
    }

    public long getRegisterDate() {
        return registerDate;
    }

    public String getSecret() {
        return secret;
    }
    public boolean isAnalyze() {
        return isAnalyze;
    }
    /**
     * Collects the caller-side values; any it does not set stay at Java defaults (null, 0, false)
     * in the built object, and version, model, brand and request time cannot be set here at all.
     */
    public static class Builder {
        private String channel;
        private String lv;
        private String appCode;
        private String userId;
        private long registerTime;
        private String androidId;
        private String oaid;
        private String vn;
        private int vc;
        private long registerDate;
        private boolean isAnalyze;

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setAppCode(String appCode) {
            this.appCode = appCode;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setOaid(String oaid) {
            this.oaid = oaid;
            return this;
        }


        public Builder setLv(String lv) {
            this.lv = lv;
            return this;
        }

        public Builder setAnalyze(boolean analyze) {
            isAnalyze = analyze;
            return this;
        }

        public Builder setAndroidId(String androidId) {
            this.androidId = androidId;
            return this;
        }

        public Builder setRegisterTime(long registerTime) {
            this.registerTime = registerTime;
            return this;
        }

        public Builder setRegisterDate(long registerDate) {
            this.registerDate = registerDate;
            return this;
        }

        /**
         * Creates a new JHBaseInfo on each call, so the Builder can be reused and a later build
         * picks up setters called in between.
         */
        public JHBaseInfo build() {
            return new JHBaseInfo(this);
        }
    }

}
