/*
 * Shows toasts from the application context and reuses one static currentToast, so a new short,
 * long or centred toast cancels the previous one. showResourceToast instead posts a separate short
 * toast to the main thread and leaves currentToast untouched.
 */
package com.zalvabex.kuaileshua.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.zalvabex.kuaileshua.application.MainApplication;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class ToastUtils {

    public static Toast currentToast;

    public static void showShortToast(String str) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(MainApplication.getAppContext(), str, Toast.LENGTH_SHORT);
        currentToast.show();
    }

    public static void showLongToast(String str) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(MainApplication.getAppContext(), str, Toast.LENGTH_LONG);
        currentToast.show();
    }

    static class ResourceToastRunnable implements Runnable {
        final int resId;

        @Override
        public void run() {
            Toast.makeText(MainApplication.getAppContext(), resId, Toast.LENGTH_SHORT).show();
        }

        ResourceToastRunnable(int resId) {
            this.resId = resId;
        }
    }

    /**
     * Resource id 0 is skipped. Any other id is scheduled on the Android main thread, so this
     * method may be called from background threads, unlike the methods that create the toast
     * directly.
     */
    public static void showResourceToast(int resId) {
        if (resId != 0) {
            AndroidSchedulers.mainThread().scheduleDirect(new ResourceToastRunnable(resId));
        }
    }

    public static void showCenteredToast(String str) {
        if (currentToast != null) {
            currentToast.cancel();
        }
        currentToast = Toast.makeText(MainApplication.getAppContext(), str, Toast.LENGTH_LONG);
        currentToast.setGravity(Gravity.CENTER, 0, 0);
        currentToast.show();
    }
}
