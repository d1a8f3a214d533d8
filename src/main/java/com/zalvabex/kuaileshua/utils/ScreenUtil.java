/*
 * Converts between dp, sp and pixels and reads screen, status bar and navigation bar sizes, all
 * from the application context's display metrics and system resources. Conversions truncate toward
 * zero. The navigation bar height is reported only when hasNavigationBar, which combines a
 * framework setting with a system property, says the bar exists.
 */
package com.zalvabex.kuaileshua.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.zalvabex.kuaileshua.application.MainApplication;

import java.lang.reflect.Method;

/**
 * 尺寸转换工具
 */

public class ScreenUtil {
    /**
     * Scales by density and truncates: at density 2.75, 10 dp gives 27.5 and returns 27.
     */
    public static int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
    }

    /**
     * Inverse of dpToPx with truncation: at density 2.75, 100 px gives 36.36 and returns 36, so
     * round trips can lose a unit.
     */
    public static int pxToDp(int px) {
        float density = getDisplayMetrics().density;
        return (int) (px / density);
    }

    /**
     * Uses scaledDensity, so the result follows the user's font size setting as well as screen
     * density.
     */
    public static int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics());
    }

    public static int pxToSp(int px) {
        float scaledDensity = getDisplayMetrics().scaledDensity;
        return (int) (px / scaledDensity);
    }

    /**
     * Prefers the activity's own WindowManager, falls back to the system service, and returns null
     * if neither is available.
     */
    private static Display getDisplay(Context context) {
        WindowManager wm;
        if (context instanceof Activity) {
            wm = ((Activity) context).getWindowManager();
        } else {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return wm != null ? wm.getDefaultDisplay() : null;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return MainApplication.getAppContext().getResources().getDisplayMetrics();
    }

    /**
     * Returns 0 when the platform has no navigation_bar_height dimension or hasNavigationBar
     * reports no bar.
     */
    public static int getNavigationBarHeight() {
        int result = 0;
        Resources resources = MainApplication.getAppContext().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if ((resourceId > 0) && hasNavigationBar()) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getScreenHeight() {
        return MainApplication.getAppContext().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return MainApplication.getAppContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = MainApplication.getAppContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private static boolean hasNavigationBar() {
        boolean hasNavigationBar = false;
        Resources resources = MainApplication.getAppContext().getResources();
        // Starts from the framework's config_showNavigationBar value, which is false when that
        // resource is absent.
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = resources.getBoolean(id);
        }
        try {
            Class c = Class.forName("android.os.SystemProperties");
            Method m = c.getMethod("get", String.class);
            // SystemProperties is a hidden class reached by reflection; any failure keeps the
            // framework value.
            String navBarOverride = (String) m.invoke(c, "qemu.hw.mainkeys");
            // A value of "1" means hardware keys exist, so no bar is shown; "0" forces the bar;
            // anything else leaves the framework value.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            // OK
        }
        return hasNavigationBar;
    }
}
