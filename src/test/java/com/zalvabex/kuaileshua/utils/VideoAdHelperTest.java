/*
 * Drives VideoAdHelper on the main screen against the BackendServer and checks the ad layer's
 * reports posted to /adv/report. The first test loads a reward video with a listener that records
 * every callback, plays the ad to its end, and matches the reward report's requestId with the
 * listener's. The second test calls showVideoAd twice before any ad is cached and counts the
 * ad_show reports for its location. shows does that count for both asserts in the second test.
 */
package com.zalvabex.kuaileshua.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.google.gson.JsonObject;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.Screens;
import com.zenreren.adsdk.model.XzAdCallbackModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.callback.AdEventListener;
import backend.BackendServer;

/** VideoAdHelper over the ad layer (XzAdSdkManager, TopOnFactory) as the program configures it at its start. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdHelperTest {

    @Test
    public void rewardVideoLoadsRewardsAndClosesWithTheRequestId() throws Exception {
        BackendServer server = AppRun.backend();
        Activity main = Screens.start(server);

        List<String> calls = new ArrayList<>();
        // Keeps the model given to onAdEvent so its request id and ad position id can be checked
        // afterwards.
        XzAdCallbackModel[] rewarded = new XzAdCallbackModel[1];
        VideoAdHelper.loadRewardVideo(main, "mission_rewardvideo", new AdEventListener() {
            @Override
            public void onAdEvent(String requestId, XzAdCallbackModel model) {
                calls.add("event " + requestId);
                rewarded[0] = model;
            }

            @Override
            public void onAdFailed() {
                calls.add("failed");
            }

            @Override
            public void onAdClicked() {
                calls.add("clicked");
            }

            @Override
            public void onAdClosed() {
                calls.add("closed");
            }

            @Override
            public void onAdClosedBeforeReward(XzAdCallbackModel model) {
                calls.add("closed early");
            }
        });
        // Twenty steps of a tenth of PLAY_MILLIS each advance twice the play length, so the ad
        // finishes and closes.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ATRewardVideoAd.PLAY_MILLIS / 10));
        }

        // Reports travel over HTTP, so the test polls up to 10 s for one with the event
        // ad_video_reward.
        assertTrue(AppRun.until(() -> server.requests("/adv/report").stream()
                .anyMatch(r -> r.get("event").getAsString().equals("ad_video_reward")), 10000));
        JsonObject reward = server.requests("/adv/report").stream()
                .filter(r -> r.get("event").getAsString().equals("ad_video_reward")).findFirst().get();
        // The requestId from the reward report is the value the listener and the model must both
        // carry.
        String requestId = reward.getAsJsonObject("target").get("requestId").getAsString();
        assertEquals("mission_rewardvideo", reward.getAsJsonObject("target").get("location").getAsString());
        // Exactly two callbacks in this order: the event with that id, then closed; no failure,
        // click or early close.
        assertEquals(List.of("event " + requestId, "closed"), calls);
        assertEquals(requestId, rewarded[0].getmRequestId());
        // The ad position id is "net_b_" followed by the location, here
        // "net_b_mission_rewardvideo".
        assertEquals("net_b_mission_rewardvideo", rewarded[0].getAdPosId());
    }

    /** Two shows while the ad is not cached yet: each waits for the cache and plays one ad, and no waiting goes on to load another. */
    @Test
    public void showVideoAdTwiceBeforeTheAdIsCached() throws Exception {
        BackendServer server = AppRun.backend();
        Activity main = Screens.start(server);

        // Both calls are made at once without a listener, so both start while nothing is cached.
        VideoAdHelper.showVideoAd(main, "mission_rewardvideo", null);
        VideoAdHelper.showVideoAd(main, "mission_rewardvideo", null);
        // Eight seconds of main looper time let the cache fill and both ads play.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }

        assertTrue(AppRun.until(() -> shows(server) >= 2, 10000));
        // Waits up to 1.5 s for a third show and ignores the result, so the next assert catches
        // any extra ad.
        AppRun.until(() -> shows(server) > 2, 1500);
        assertEquals(2, shows(server));
    }

    /**
     * Counts only the ad_show reports whose target location is mission_rewardvideo.
     */
    private static long shows(BackendServer server) {
        return server.requests("/adv/report").stream()
                .filter(r -> r.get("event").getAsString().equals("ad_show"))
                .filter(r -> r.getAsJsonObject("target").get("location").getAsString().equals("mission_rewardvideo")).count();
    }
}
