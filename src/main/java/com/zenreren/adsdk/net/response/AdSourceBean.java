package com.zenreren.adsdk.net.response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One ad location of the backend's ad-source configuration and the sources that may serve it, in
 * order; the manager uses the first.
 */
public class AdSourceBean {
    private String location;
    private List<SourceInfoListBean> sourceInfoList;

    public String getLocation() {
        return location;
    }

    public List<SourceInfoListBean> getSourceInfoList() {
        return sourceInfoList;
    }

    public static class SourceInfoListBean {
        /** "topon" or "pangle": the factory that serves this source. */
        private String platform;
        /** e.g. REWARDED_VIDEO, FULL_SCREEN_VIDEO, SPLASH, NATIVE. */
        private String sourceType;
        private String appId;
        private String codeId;
        private int showCount;
        /** Per-request values (requestId, location, what the network reported) sent with each report. */
        private Map<String, Object> target = new HashMap<>();

        public String getPlatform() {
            return platform;
        }

        public String getSourceType() {
            return sourceType;
        }

        public String getAppId() {
            return appId;
        }

        public String getCodeId() {
            return codeId;
        }

        public void setShowCount(int showCount) {
            this.showCount = showCount;
        }

        public Map<String, Object> getTarget() {
            return target;
        }

        /** A bean of its own for one request, so concurrent requests keep their own target map. */
        public SourceInfoListBean copy() {
            SourceInfoListBean bean = new SourceInfoListBean();
            bean.platform = platform;
            bean.sourceType = sourceType;
            bean.appId = appId;
            bean.codeId = codeId;
            if (target != null) {
                bean.target.putAll(target);
            }
            return bean;
        }
    }
}
