// Stand-in for the DP (Douyin content) SDK's init settings.
package com.bytedance.sdk.dp;

public class DPSdkConfig {
    boolean debug;
    /**
     * DPSdk.init in this stub never reads this, so no AppLog is started. The DP SDK starts AppLog
     * itself when this is set.
     */
    boolean needInitAppLog;
    InitListener initListener;

    public interface InitListener {
        void onInitComplete(boolean success);
    }

    public static class Builder {
        private final DPSdkConfig config = new DPSdkConfig();

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder needInitAppLog(boolean needInitAppLog) {
            config.needInitAppLog = needInitAppLog;
            return this;
        }

        public Builder initListener(InitListener listener) {
            config.initListener = listener;
            return this;
        }

        public DPSdkConfig build() {
            return config;
        }
    }
}
