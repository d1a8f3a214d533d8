package com.zalvabex.kuaileshua;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs the program under Robolectric against the backend stand-in: the app's own preference
 * "sp_app_interface_domain" points it at the server, the main looper is driven until a condition
 * holds, and an activity the program starts is brought up the way Android would.
 */
public final class AppRun {

    private AppRun() {
    }

    /**
     * Starts a backend stand-in and points the app (DeviceInfoStore's preferences) at it. Frames
     * then wait for the clock, so the program's endless animations don't keep the looper busy.
     */
    public static BackendServer backend() throws Exception {
        ShadowChoreographer.setPaused(true);
        BackendServer server = new BackendServer();
        String url = server.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("kuaileshua_db", Context.MODE_PRIVATE)
                .edit().putString("sp_app_interface_domain", url).commit();
        return server;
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
