package com.zalvabex.kuaileshua.utils;

import android.os.SystemClock;

/**
 * Guards against double taps: isFastClick drops a tap that follows the last one within
 * FAST_CLICK_MS; lockClick blocks taps for LOCK_MS and releases by itself.
 */
public class ClickUtils {

    private static final long FAST_CLICK_MS = 500;
    private static final long LOCK_MS = 1000;
    private static long lastClickTime;
    private static long lockTime;

    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    public static synchronized boolean isClickLocked() {
        return lockTime != 0 && SystemClock.elapsedRealtime() - lockTime < LOCK_MS;
    }

    public static synchronized void lockClick() {
        lockTime = SystemClock.elapsedRealtime();
    }
}
