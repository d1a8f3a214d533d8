package com.zenreren.adsdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

// Seed until the ad layer's own CommonUtils is merged.
public class CommonUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static String getAppMetaData(Context context, String key) {
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = meta == null ? null : meta.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
