/*
 * Forwards height and width to FloatingViewUtils, so both classes give the same pixel sizes from
 * the context's display metrics.
 */
package com.android.common.widgets.floatingview;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenHeight(Context context) {
        return FloatingViewUtils.getScreenHeight(context);
    }

    public static int getScreenWidth(Context context) {
        return FloatingViewUtils.getScreenWidth(context);
    }
}
