/*
 * A single lazily created instance, built under double-checked locking, is hooked into the
 * application's activity lifecycle once through register. Of all the lifecycle callbacks only
 * onActivityDestroyed acts; the others stay empty because the interface requires them. Every
 * destroyed MainActivity whose floatingView field is set has that view removed, so the ball never
 * outlives its activity.
 */
package app.device;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalvabex.kuaileshua.activity.MainActivity;

/**
 * Keeps the main screen's floating ball window in step with its activity: when the activity is
 * destroyed the ball leaves the window, which also stops its timers. Registering twice does
 * nothing.
 */
public class FloatingWindowManager implements Application.ActivityLifecycleCallbacks {

    private static volatile FloatingWindowManager instance;
    /**
     * Read and set only inside the synchronized register, so concurrent callers still register
     * just once.
     */
    private boolean registered;

    public static FloatingWindowManager getInstance() {
        if (instance == null) {
            synchronized (FloatingWindowManager.class) {
                if (instance == null) {
                    instance = new FloatingWindowManager();
                }
            }
        }
        return instance;
    }

    public synchronized void register(Application application) {
        if (!registered) {
            registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Other activities, and a main screen whose ball was never created, are left alone.
        if (activity instanceof MainActivity && ((MainActivity) activity).floatingView != null) {
            ((MainActivity) activity).floatingView.removeView();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
