/*
 * Starts the app's screens with explicit Intents, opens URLs in a browser, finishes activities,
 * shows toasts and reads the status bar height. The screen-opening methods are mostly static and
 * use the calling Activity as the context. The rest are instance methods reached through the
 * lazily created singleton from getInstance. Both toast methods share the static lastToast, so
 * showing one cancels whatever this class showed before.
 */
package com.zalvabex.kuaileshua.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.android.common.utils.ContextHolder;
import com.zalvabex.kuaileshua.activity.ClockListActivity;
import com.zalvabex.kuaileshua.activity.RTSplashActivity;
import com.zalvabex.kuaileshua.activity.RecallYSActivity;
import com.zalvabex.kuaileshua.activity.SettingVideoActivity;
import com.zalvabex.kuaileshua.activity.WebViewActivity;
import com.zalvabex.kuaileshua.activity.WithdrawRecordActivity;

public class NavigationHelper {


    /**
     * Double-checked creation: the lock is taken only while instance is still null, so later calls
     * return the existing object without synchronizing.
     */
    public static NavigationHelper getInstance() {
        if (instance == null) {
            synchronized (NavigationHelper.class) {
                if (instance == null) {
                    instance = new NavigationHelper();
                }
            }
        }
        return instance;
    }


    public static void openClockList(Activity startActivity) {
        Intent intent = new Intent(startActivity, ClockListActivity.class);
        startActivity.startActivity(intent);
    }


    public static void openSettingVideo(Activity startActivity) {
        Intent intent = new Intent(startActivity, SettingVideoActivity.class);
        startActivity.startActivity(intent);
    }

    public static void openWithdrawRecord(Activity startActivity) {
        Intent intent = new Intent(startActivity, WithdrawRecordActivity.class);
        startActivity.startActivity(intent);
    }

    private static NavigationHelper instance;

    private static Toast lastToast;

    /**
     * Reads the pixel size of the platform's internal status_bar_height dimension by reflection.
     * If the class or field cannot be reached, the exception is printed and -1 is returned, so
     * callers must treat -1 as an unknown height.
     */
    public int getStatusBarHeight(Context context) {
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            return context.getResources().getDimensionPixelSize(Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenClass.newInstance()).toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void placeholder(final Activity fromActivity) {
    }

    public void showLongToast(String content) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(ContextHolder.getContext(), content, Toast.LENGTH_LONG);
        lastToast.show();
    }

    public void showShortToast(String content) {
        if (lastToast != null) {
            lastToast.cancel();
        }
        lastToast = Toast.makeText(ContextHolder.getContext(), content, Toast.LENGTH_SHORT);
        lastToast.show();
    }

    public void finishActivity(Activity fromActivity) {
        fromActivity.finish();
    }

    public void openBrowser(Activity fromActivity, String browserUrl) {
        // If no activity can handle the VIEW intent, startActivity throws, and the catch shows a
        // short toast instead of letting the app crash.
        try {
            Uri uri = Uri.parse("" + browserUrl);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(uri);
            fromActivity.startActivity(intent);
        } catch (Exception e) {
            showShortToast("打开浏览器异常...");
        }
    }

    public void openRecallYs(Activity startActivity) {
        startActivity.startActivity(new Intent(startActivity, RecallYSActivity.class));
    }

    public void openSplash(Activity startActivity) {
        Intent intent = new Intent(startActivity, RTSplashActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK, so the splash starts as the only
        // activity of a fresh task and Back cannot return to the caller.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity.startActivity(intent);
    }

    public void openWebView(Activity startActivity, String url) {
        Intent intent = new Intent(startActivity, WebViewActivity.class);
        // The URL is nested in a Bundle under loadUrl, and that Bundle is added as the extra
        // webViewBundle; the receiving screen must read both keys in that order.
        Bundle bundle = new Bundle();
        bundle.putString("loadUrl", url);
        intent.putExtra("webViewBundle", bundle);
        startActivity.startActivity(intent);
    }
}
