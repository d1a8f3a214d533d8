/*
 * Static helpers for screen width, storage folders, the day of year and dp-to-pixel conversion,
 * each read fresh from the context or the system on every call.
 */
package com.android.common.utils;

import android.content.Context;
import android.os.Environment;

import java.util.Calendar;

public class PathUtil {

    public static int getScreenWidth(Context context) {
        // Width of the current display metrics in pixels, which changes with rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * External storage root, ending in "/" so a file name can follow directly.
     */
    public static String getStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
    }

    /**
     * Public pictures folder, ending in "/".
     */
    public static String getSaveDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/";
    }

    public static int getDayOfYear() {
        // Ranges from 1 to 366 in the default time zone.
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 3dp at density 2.75 gives 8.25, so 8.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
