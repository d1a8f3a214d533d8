package com.android.common.utils;

import android.content.Context;

/**
 * The application context for code that has none at hand (toasts). The program sets it once at
 * start: ContextHolder.init(this) in MainApplication.onCreate.
 */
public class ContextHolder {

    private static Context context;

    public static void init(Context context) {
        ContextHolder.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
