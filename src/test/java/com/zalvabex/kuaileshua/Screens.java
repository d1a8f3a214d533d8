package com.zalvabex.kuaileshua;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.zalvabex.kuaileshua.activity.RTSplashActivity;
import com.zalvabex.kuaileshua.utils.ClickUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import backend.BackendServer;

/** Helpers of the screen and dialog tests: a logged-in start and a user's tap. */
public final class Screens {

    private Screens() {
    }

    /**
     * A full first start (consent already given), so that the server knows the device and its
     * token is stored; returns the main screen.
     */
    public static Activity start(BackendServer server) throws Exception {
        server.setAskConsent(false);
        ActivityController<? extends Activity> main = AppRun.follow(Robolectric.buildActivity(RTSplashActivity.class).setup().get(), 60000);
        assertNotNull(main);
        return main.get();
    }

    /**
     * A user's tap, a moment after the last one: past ClickUtils' guards (their times outlive a
     * test while the clock starts over, so they are brought to now first) and past xUtils' 300 ms
     * one on @Event clicks, which reads the wall clock.
     */
    public static void tap(View view) throws InterruptedException {
        ClickUtils.isFastClick();
        ClickUtils.lockClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        Thread.sleep(310);
        view.performClick();
    }
}
