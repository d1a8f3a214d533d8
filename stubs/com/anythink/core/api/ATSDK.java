// Stand-in for the AnyThink (TopOn) mediation SDK's ATSDK: init and settings. Ads of the
// stand-in fill once the SDK is inited with an app id and key.
package com.anythink.core.api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings are only stored here. Channel, sub-channel and the debug flag reach nothing but the
 * integration log line, and isInited only checks that an app id was set.
 */
public class ATSDK {
    private static String appId;
    private static String channel;
    private static String subChannel;
    private static boolean networkLogDebug;
    static final Map<String, Map<String, Object>> placementCustomMaps = new HashMap<>();

    public static void init(Context context, String appId, String appKey) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            throw new IllegalArgumentException("AnyThink: appId and appKey are required");
        }
        ATSDK.appId = appId;
    }

    public static boolean isInited() {
        return appId != null;
    }

    public static void setChannel(String channel) {
        ATSDK.channel = channel;
    }

    public static void setSubChannel(String subChannel) {
        ATSDK.subChannel = subChannel;
    }

    public static void setNetworkLogDebug(boolean debug) {
        networkLogDebug = debug;
    }

    public static void integrationChecking(Context context) {
        Log.i("anythink", "integration: appId=" + appId + " channel=" + channel + "/" + subChannel + " log=" + networkLogDebug);
    }

    public static void initPlacementCustomMap(String placementId, Map<String, Object> customMap) {
        placementCustomMaps.put(placementId, customMap);
    }
}
