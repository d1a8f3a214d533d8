package com.zalvabex.kuaileshua.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.anythink.rewardvideo.api.ATRewardVideoAd;
import com.google.gson.JsonObject;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.Screens;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.MainActivity;
import com.zalvabex.kuaileshua.utils.PrefsHelper;
import com.zalvabex.kuaileshua.utils.VideoAdHelper;
import com.zenreren.adsdk.model.XzAdCallbackModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.dialog.LoadingDialog;
import app.dialog.RedBallDialog;
import backend.BackendServer;

/** The floating red ball over the video tabs, from the program's first start against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FloatingView2Test {
    private BackendServer server;
    private MainActivity main;
    private FloatingView2 ball;

    private void start() throws Exception {
        server = AppRun.backend();
        main = (MainActivity) Screens.start(server);
        ball = main.floatingView;
        assertTrue(run(() -> "0/3".equals(text(ball, R.id.tv_cir_count)), 10000));
        play(500); // laid out in its window
    }

    /** Runs the main looper 50 ms a step until the condition holds or simMillis have passed (HTTP answers take real time). */
    private static boolean run(BooleanSupplier condition, long simMillis) throws InterruptedException {
        for (long t = 0; t < simMillis * 4 && !condition.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t < simMillis ? 50 : 5));
            Thread.sleep(3);
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper for millis, 50 ms a step so that animations get their frames. */
    private static void play(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void tab(int index) {
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.magic_indicator)).getChildAt(0)).getChildAt(0);
        titles.getChildAt(index).performClick();
        play(100);
    }

    private View videoPage() {
        return ((ViewGroup) main.findViewById(R.id.fl_video_container)).getChildAt(0);
    }

    /** The reward toast window the ball showed last, if it is on screen. */
    private static CommonRewardToastView rewardToast() {
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        CommonRewardToastView toast = null;
        for (View v : views) {
            if (v instanceof CommonRewardToastView) toast = (CommonRewardToastView) v;
        }
        return toast;
    }

    private void drag(int dx, int dy) {
        long t = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10 + dx, 10 + dy, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10 + dx, 10 + dy, 0));
        play(1000);
    }

    private RedBallDialog awaitClaimDialog() throws InterruptedException {
        assertTrue(run(() -> ShadowDialog.getLatestDialog() instanceof RedBallDialog && ShadowDialog.getLatestDialog().isShowing(), 90000));
        return (RedBallDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void ringFillsWhileTheVideoPlaysLapsPayAndTheFullBallIsClaimed() throws Exception {
        start();
        // Dragging moves the ball; let go, it snaps to the nearer edge and keeps its place.
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        int screenWidth = main.getResources().getDisplayMetrics().widthPixels;
        int y = lp.y;
        drag(screenWidth / 2 + 20, 40);
        assertEquals(screenWidth - ball.getWidth(), lp.x);
        assertEquals(y + 40, lp.y);
        assertEquals(lp.x, PrefsHelper.getInt(main, "mFloatBallParamsX", -1));
        drag(-screenWidth / 2, -40);
        assertEquals(0, lp.x);

        // Past the second page the ball hides and its ring stops; a paused video stops it too.
        tab(2);
        assertEquals(View.GONE, ball.getVisibility());
        play(20000);
        tab(0);
        assertEquals(View.VISIBLE, ball.getVisibility());
        videoPage().performClick();
        play(20000);
        assertEquals(0, server.requests("/video/ball/round").size());
        videoPage().performClick();

        // A lap the server refuses starts over; laps it pays show their reward.
        server.failNext("/video/ball/round", "toast", "进度不同步，请稍后再试");
        assertTrue(run(() -> "1/3".equals(text(ball, R.id.tv_cir_count)), 40000));
        assertTrue(ShadowToast.showedToast("进度不同步，请稍后再试"));
        assertEquals(0, server.requests("/video/ball/round").get(0).get("cur_lap").getAsInt());
        assertEquals("+0.01", text(ball, R.id.tv_ball_reward));
        // After the last lap the ball is full and its dialog opens by itself.
        RedBallDialog dialog = awaitClaimDialog();
        assertEquals("3/3", text(ball, R.id.tv_cir_count));
        assertEquals(3, server.requests("/video/ball/round").size());

        // "Only claim" takes the plain reward: no ad request id, the plain result id.
        play(600);
        dialog.findViewById(R.id.tv_home_ball_only).performClick();
        assertTrue(run(() -> rewardToast() != null && "+5".equals(text(rewardToast(), R.id.double_value_tv)), 10000));
        JsonObject profit = server.requests("/video/ball/profit").get(0);
        assertEquals("", profit.get("adv_requestid").getAsString());
        assertTrue(server.payloads("/video/ball/profit").get(0).startsWith("g"));
        assertFalse(dialog.isShowing());
        assertTrue(run(() -> "0/3".equals(text(ball, R.id.tv_cir_count)), 10000));
    }

    @Test
    public void videoClaimPaysWithTheAdsRequestIdAndEcpmAfterAFailedAndAnEarlyClosedAd() throws Exception {
        start();
        RedBallDialog dialog = awaitClaimDialog();

        // No ad to give: the claim fails, and for 5 s another try is refused.
        ATRewardVideoAd.noFill = true;
        try {
            play(600);
            dialog.findViewById(R.id.rl_dialog_btn).performClick();
            assertTrue(run(() -> "广告播放失败，请5秒后再试".equals(lastTip()), 10000));
            play(600);
            dialog.findViewById(R.id.rl_dialog_btn).performClick();
            assertTrue(lastTip().startsWith("正在准备广告"));
        } finally {
            ATRewardVideoAd.noFill = false;
        }

        // The ad is closed before its end: /video/ball/jump with its request id, and the ball stays full.
        Thread.sleep(5000); // the cooldown reads the wall clock
        play(600);
        dialog.findViewById(R.id.rl_dialog_btn).performClick();
        // playing: the loading dialog is gone
        assertTrue(run(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog && !ShadowDialog.getLatestDialog().isShowing(), 10000));
        ATRewardVideoAd.closeNow();
        assertTrue(run(() -> server.requests("/video/ball/jump").size() == 1 && adEvent("ad_show") != null, 10000));
        JsonObject shown = adEvent("ad_show").getAsJsonObject("target");
        assertEquals(shown.get("requestId").getAsString(), server.requests("/video/ball/jump").get(0).get("adv_requestid").getAsString());
        assertTrue(server.payloads("/video/ball/jump").get(0).endsWith(",net_b_floating_ball_active_rewardvideo," + shown.get("groMoreEcpm").getAsString()));
        assertFalse(dialog.isShowing());
        assertEquals(0, server.requests("/video/ball/profit").size());

        // Watched to the end: the video reward is paid with the ad's request id and eCPM.
        RedBallDialog again = awaitClaimDialog();
        play(600);
        again.findViewById(R.id.rl_dialog_btn).performClick();
        assertTrue(run(() -> rewardToast() != null && "+30".equals(text(rewardToast(), R.id.double_value_tv)), 30000));
        JsonObject rewarded = adEvent("ad_video_reward").getAsJsonObject("target");
        assertEquals(rewarded.get("requestId").getAsString(), server.requests("/video/ball/profit").get(0).get("adv_requestid").getAsString());
        String payload = server.payloads("/video/ball/profit").get(0);
        assertTrue(payload, payload.startsWith("a") && payload.endsWith(",net_b_floating_ball_active_rewardvideo," + rewarded.get("groMoreEcpm").getAsString()));
        assertEquals("+100", text(rewardToast(), R.id.double_value_yb_tv));
        assertTrue(run(() -> "0/3".equals(text(ball, R.id.tv_cir_count)), 10000));
    }

    @Test
    public void videoClaimPlaysTheBetterPayingOfThePreloadedBallVideos() throws Exception {
        start();
        server.setToPlay(1);
        // The main screen preloads the full-screen video; the reward one is preloaded here.
        VideoAdHelper.preloadVideo(main, "floating_ball_obtive_rewardvideo", false);
        Map<String, XzAdCallbackModel> preloaded = ReflectionHelpers.getStaticField(VideoAdHelper.class, "preloadedModels");
        assertTrue(run(() -> preloaded.size() == 2, 10000));
        String best = Collections.max(preloaded.keySet(), Comparator.comparing(k -> Float.parseFloat(preloaded.get(k).getmEcpm())));

        RedBallDialog dialog = awaitClaimDialog();
        play(600);
        dialog.findViewById(R.id.rl_dialog_btn).performClick();
        assertTrue(run(() -> rewardToast() != null && "+30".equals(text(rewardToast(), R.id.double_value_tv)), 30000));
        JsonObject shown = server.requests("/adv/report").stream()
                .filter(r -> r.has("target") && r.get("event").getAsString().equals("ad_show")).reduce((a, b) -> b).orElseThrow()
                .getAsJsonObject("target");
        assertEquals(best, shown.get("location").getAsString());
        assertEquals(shown.get("requestId").getAsString(), server.requests("/video/ball/profit").get(0).get("adv_requestid").getAsString());
        assertTrue(server.payloads("/video/ball/profit").get(0).endsWith(",net_b_" + best + "," + shown.get("groMoreEcpm").getAsString()));
    }

    /** The text of the last tip toast (RewardToastHelper.showTipToast). */
    private static String lastTip() {
        return text(ShadowToast.getLatestToast().getView(), R.id.double_value_tv);
    }

    /** The ad layer's last report of this reward-video event. */
    private JsonObject adEvent(String event) {
        JsonObject last = null;
        for (JsonObject report : server.requests("/adv/report")) {
            if (report.get("event").getAsString().equals(event) && report.get("tag").getAsString().equals("sdk_rewarded_video")) {
                last = report;
            }
        }
        return last;
    }
}
