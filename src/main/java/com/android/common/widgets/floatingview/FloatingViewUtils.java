/*
 * Reads the screen size in pixels and the density factor from the context's resource display
 * metrics, and converts dp to pixels with that density.
 */
package com.android.common.widgets.floatingview;

import android.content.Context;

public class FloatingViewUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Multiplies dp by the density without rounding, so at density 3.0, 16 dp gives 48.0 px.
     */
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
