// Stand-in for the AnyThink SDK's ATAdInfo: the filled ad of a placement. The stand-in's eCPM
// follows from the placement id; its segment is the placement's custom "ecpmgroup" rule, if any.
package com.anythink.core.api;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ATAdInfo {
    private final String placementId;
    private final double ecpm;
    private final int segmentId;
    private final Map<String, Object> extInfoMap = new HashMap<>();

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
        this.ecpm = 10 + Math.abs(placementId.hashCode() % 9000) / 100.0;
        Map<String, Object> custom = ATSDK.placementCustomMaps.get(placementId);
        this.segmentId = custom != null && custom.get("ecpmgroup") != null ? Integer.parseInt(String.valueOf(custom.get("ecpmgroup"))) : 0;
        extInfoMap.put("request_id", UUID.randomUUID().toString());
    }

    public int getSegmentId() {
        return segmentId;
    }

    public String getNetworkPlacementId() {
        return "net_" + placementId;
    }

    public double getEcpm() {
        return ecpm;
    }

    public Map<String, Object> getExtInfoMap() {
        return extInfoMap;
    }
}
