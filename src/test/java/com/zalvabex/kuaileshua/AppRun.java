package com.zalvabex.kuaileshua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.device.DeviceInfo;
import app.device.DeviceInfoStore;
import app.model.EventBus;
import com.zalvabex.kuaileshua.application.AdInitHelper;
import com.zalvabex.kuaileshua.utils.ClickUtils;
import com.zalvabex.kuaileshua.utils.VideoAdHelper;
import org.xutils.x;

import backend.BackendServer;
import device.CalendarProvider;

/**
 * Runs the program under Robolectric against the backend stand-in: the app's own preference
 * "sp_app_interface_domain" points it at the server, the main looper is driven until a condition
 * holds, and an activity the program starts is brought up the way Android would.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Starts a backend stand-in and points the app (DeviceInfoStore's preferences) at it; the
     * device gets its calendar provider (the stand-in). Frames then wait for the clock, so the
     * program's endless animations don't keep the looper busy.
     */
    public static BackendServer backend() throws Exception {
        dropState();
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
        BackendServer server = new BackendServer();
        String url = server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("kuaileshua_db", Context.MODE_PRIVATE)
                .edit().putString("sp_app_interface_domain", url).commit();
        return server;
    }

    /**
     * Drops what the program keeps in static fields, as a new process would: Robolectric gives each
     * test a new Application but keeps the classes. Program tests call it after each test (or before
     * the application is created, under @LazyApplication), since xUtils keeps its first app.
     */
    public static void newProcess() throws Exception {
        dropState();
        clear(x.Ext.class, "app");
    }

    /**
     * DeviceInfoStore's preferences of an earlier app, the event bus its screens still listen to,
     * the device id, the DP init flag, the click guards' times (the clock starts over) and the
     * preloaded floating-ball videos.
     */
    private static void dropState() throws Exception {
        clear(DeviceInfoStore.class, "prefs");
        clear(EventBus.class, "instance");
        ReflectionHelpers.setStaticField(ClickUtils.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ClickUtils.class, "lockTime", 0L);
        DeviceInfo.equipmentId = "";
        ReflectionHelpers.<Map<?, ?>>getStaticField(VideoAdHelper.class, "preloadedModels").clear();
        AdInitHelper.dpInitComplete = false;
    }

    private static void clear(Class<?> type, String field) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper (HTTP answers and timers land there) until the condition holds. */
    public static boolean until(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits for the activity to start another one and brings that one up. */
    public static ActivityController<? extends Activity> follow(Activity from, long timeoutMs) throws Exception {
        Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, timeoutMs);
        if (next[0] == null) return null;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup();
    }
}
