/*
 * Wraps one private SharedPreferences file in static getters and setters for int, long, float and
 * string values. init must run before any other call, because every accessor reads the static
 * field and would throw NullPointerException while it is still null. Setters use apply, so a write
 * is visible to the next read at once and reaches disk later.
 */
package com.zenreren.adsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad layer's own preferences (daily show counters, last eCPM, abTest, ps). The manager calls
 * init before any ad request.
 */
public class XzSharedPreUtils {
    private static SharedPreferences preferences;

    public static void init(Context context) {
        // Only the first init opens the file and later calls keep it. The application context is
        // used rather than the caller's, so the static field holds no activity.
        if (preferences == null) {
            preferences = context.getApplicationContext().getSharedPreferences("xz_ad_sdk", Context.MODE_PRIVATE);
        }
    }

    public static int getPreferenceInteger(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public static void setPreferenceInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public static long getPreferenceLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public static void setPreferenceLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public static float getPreferenceFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public static void setPreferenceFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public static String getPreferenceString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public static void setPreferenceString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
