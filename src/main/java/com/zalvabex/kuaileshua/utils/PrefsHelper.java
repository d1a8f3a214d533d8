/*
 * Stores and reads primitives and strings in one private SharedPreferences file named by
 * PREFS_NAME, and the fixed-key accessors obtain their context from MainApplication. The generic
 * getters return the caller's default when a key is absent. Each put opens an editor, writes one
 * key and commits synchronously on the calling thread. Each fixed-key accessor pairs a key with a
 * getter and setter of the same type, so a value written by one is read back by its partner.
 */
package com.zalvabex.kuaileshua.utils;

import android.content.Context;

import com.zalvabex.kuaileshua.application.MainApplication;

public class PrefsHelper {

    private static final String PREFS_NAME = "laolaikan_sp";


    /**
     * Stored as a long; getCountTimerTime returns 0 until this has been called.
     */
    public static void setCountTimerTime(long mCountTimer) {
        PrefsHelper.putLong(MainApplication.getAppContext(), "SP_COUNT_TIMER_TIME", mCountTimer);
    }

    public static long getCountTimerTime() {
        return PrefsHelper.getLong(MainApplication.getAppContext(), "SP_COUNT_TIMER_TIME", 0L);
    }


    public static void setQuestionLiandui(int count) {
        PrefsHelper.putInt(MainApplication.getAppContext(), "SP_QUESTION_LIANDUI", count);
    }

    public static int getQuestionLiandui() {
        return PrefsHelper.getInt(MainApplication.getAppContext(), "SP_QUESTION_LIANDUI", 0);
    }


    public static void setQuestionListPage(int page) {
        PrefsHelper.putInt(MainApplication.getAppContext(), "SP_QUESTION_LIST_PAGE", page);
    }

    /**
     * Defaults to 1 rather than 0, so an unset page reads as the first page, while the position
     * below defaults to 0.
     */
    public static int getQuestionListPage() {
        return PrefsHelper.getInt(MainApplication.getAppContext(), "SP_QUESTION_LIST_PAGE", 1);
    }


    public static void setQuestionListPosition(int page) {
        PrefsHelper.putInt(MainApplication.getAppContext(), "SP_QUESTION_LIST_POSITION", page);
    }

    public static int getQuestionListPosition() {
        return PrefsHelper.getInt(MainApplication.getAppContext(), "SP_QUESTION_LIST_POSITION", 0);
    }

    /**
     * Reading a key with a getter of a different type than the one it was written with throws
     * ClassCastException.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static float getFloat(Context context, String key, float defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getFloat(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // commit blocks until the write finishes, and its boolean result is discarded by every put
        // method here.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    public static void putFloat(Context context, String key, float value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putFloat(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
    }

    public static void putLong(Context context, String key, long value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

}
