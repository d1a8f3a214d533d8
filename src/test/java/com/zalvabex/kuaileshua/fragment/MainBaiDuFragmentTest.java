package com.zalvabex.kuaileshua.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mobads.sdk.api.CpuAdView;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.Screens;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.MainActivity;
import com.zalvabex.kuaileshua.widget.FloatingView2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The news tab (page 1): the Baidu content feed, its event logs and the ball over it. */
@RunWith(RobolectricTestRunner.class)
public class MainBaiDuFragmentTest {
    private BackendServer server;

    /** Runs the main looper 50 ms a step until the condition holds or simMillis have passed (HTTP answers take real time). */
    private static boolean run(BooleanSupplier condition, long simMillis) throws InterruptedException {
        for (long t = 0; t < simMillis * 4 && !condition.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t < simMillis ? 50 : 5));
            Thread.sleep(3);
        }
        return condition.getAsBoolean();
    }

    /** Whether the event was logged with this value. */
    private boolean logged(String event, String value) {
        return server.events().stream().anyMatch(e -> e.get("page").getAsString().equals("baidu_content")
                && e.get("event").getAsString().equals(event) && e.get("commonValue").getAsString().equals(value));
    }

    @Test
    public void feedShowsItsEventsAreLoggedAndAClickReleasesTheBall() throws Exception {
        server = AppRun.backend();
        MainActivity main = (MainActivity) Screens.start(server);
        FloatingView2 ball = main.floatingView;
        assertTrue(run(() -> main.findViewById(R.id.magic_indicator) != null && main.findViewById(R.id.fl_video_container) != null, 10000));
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.magic_indicator)).getChildAt(0)).getChildAt(0);
        titles.getChildAt(1).performClick();

        // The feed shows in the tab and its impressions are logged.
        assertTrue(run(() -> main.findViewById(R.id.fl_bd_content) != null
                && ((ViewGroup) main.findViewById(R.id.fl_bd_content)).getChildCount() > 0, 10000));
        CpuAdView feed = (CpuAdView) ((ViewGroup) main.findViewById(R.id.fl_bd_content)).getChildAt(0);
        ViewGroup items = (ViewGroup) ((ViewGroup) feed.getChildAt(0)).getChildAt(0);
        assertEquals("资讯 1", ((TextView) items.getChildAt(0)).getText().toString());
        assertTrue(run(() -> logged("baidu_content_video_show", "news_1022_1") && logged("baidu_content_ad_show", "ad_1022_5"), 10000));

        // The ball stays over the news tab and its ring keeps running there.
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue(run(() -> "1/3".equals(((TextView) ball.findViewById(R.id.tv_cir_count)).getText().toString()), 40000));

        // A click on an ad or an item is logged and takes the ball away for the session.
        items.getChildAt(4).performClick();
        assertTrue(run(() -> logged("baidu_content_ad_click", ""), 10000));
        assertNull(main.floatingView);
        assertFalse(ball.isAttachedToWindow());
        items.getChildAt(0).performClick();
        assertTrue(run(() -> logged("baidu_content_video_click", ""), 10000));
        run(() -> false, 20000);
        assertEquals(1, server.requests("/video/ball/round").size());
    }
}
