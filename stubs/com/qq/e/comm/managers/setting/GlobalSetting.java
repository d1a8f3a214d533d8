// Stand-in for the GDT (Tencent ads) SDK's global settings: keeps the media extra data that goes
// with its ad requests.
package com.qq.e.comm.managers.setting;

import java.util.HashMap;
import java.util.Map;

public class GlobalSetting {
    private static final Map<String, String> mediaExtData = new HashMap<>();

    public static void setMediaExtData(Map<String, String> data, boolean replace) {
        if (replace) {
            mediaExtData.clear();
        }
        mediaExtData.putAll(data);
    }
}
