/*
 * A single lazily created instance hands the application context from ContextHolder, together with
 * the given ip, to the risk-control SDK. getContext returns null until ContextHolder.init has run,
 * so that must happen before initRiskControl.
 */
package app.device;

import com.android.common.utils.ContextHolder;

import sdk.risk.RiskControlSdk;

/**
 * Starts the risk-control SDK with the client ip the backend reports.
 */
public class SecurityManager {

    private static volatile SecurityManager instance;

    public static SecurityManager getInstance() {
        if (instance == null) {
            synchronized (SecurityManager.class) {
                if (instance == null) {
                    instance = new SecurityManager();
                }
            }
        }
        return instance;
    }

    public void initRiskControl(String ip) {
        RiskControlSdk.init(ContextHolder.getContext(), ip);
    }
}
