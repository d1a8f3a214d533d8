package com.zalvabex.kuaileshua.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.Screens;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.MainActivity;
import com.zalvabex.kuaileshua.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialog.NewUserPackageDialog;
import backend.BackendServer;

/** The video tab (page 0) from the program's first start: DP feed, its ads, danmu rows, new-user dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainVideoFragmentTest {
    private BackendServer server;
    private MainActivity main;

    /** Runs the main looper 50 ms a step until the condition holds or simMillis have passed (HTTP answers take real time). */
    private static boolean run(BooleanSupplier condition, long simMillis) throws InterruptedException {
        for (long t = 0; t < simMillis * 4 && !condition.getAsBoolean(); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(t < simMillis ? 50 : 5));
            Thread.sleep(3);
        }
        return condition.getAsBoolean();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void tab(int index) throws InterruptedException {
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.magic_indicator)).getChildAt(0)).getChildAt(0);
        titles.getChildAt(index).performClick();
        run(() -> false, 100);
    }

    private TextView videoPage() {
        ViewGroup container = main.findViewById(R.id.fl_video_container);
        return container == null ? null : (TextView) container.getChildAt(0);
    }

    private String[] danmu() {
        View root = main.getWindow().getDecorView();
        return new String[]{text(root, R.id.quiz_top_scoll_dm_content1), text(root, R.id.quiz_top_scoll_dm_content2)};
    }

    /** The events the ad layer reported for the feed ad shown on the DP page. */
    private List<String> feedAdEvents(String adId) {
        List<String> events = new ArrayList<>();
        for (JsonObject report : server.requests("/adv/report")) {
            if (report.get("tag").getAsString().equals("sdk_native") && report.get("msg").getAsString().equals(adId)) {
                events.add(report.get("event").getAsString());
            }
        }
        return events;
    }

    private static int newUserDialogs() {
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            n += d instanceof NewUserPackageDialog ? 1 : 0;
        }
        return n;
    }

    @Test
    public void feedPlaysItsAdsReachTheAdLayerDanmuRunInTurnAndTheNewUserGetsOneDialog() throws Exception {
        server = AppRun.backend();
        main = (MainActivity) Screens.start(server);

        // The DP feed plays in the tab.
        assertTrue(run(() -> videoPage() != null && "短视频 1".contentEquals(videoPage().getText()), 10000));
        assertTrue(run(() -> server.events().stream().anyMatch(e -> e.get("event").getAsString().equals("video_action_video_play")), 10000));

        // A new user gets the package dialog; closing it shows the reward: 0.30 yuan and 100 coins.
        assertEquals(1, newUserDialogs());
        Dialog newUser = ShadowDialog.getLatestDialog();
        newUser.findViewById(R.id.img_pkg_close).performClick();
        View toast = main.findViewById(R.id.layout_reward_toast);
        assertEquals(View.VISIBLE, toast.getVisibility());
        assertEquals("0.30元", text(toast, R.id.double_value_tv));
        assertEquals("100", text(toast, R.id.double_value_yb_tv));

        // Danmu: the rows show the list's items in turn. After a lap (a paid reward) and with a
        // withdraw tip pending, the tab is shown again; the list is now tip, lap, new-user reward.
        assertTrue(run(() -> server.requests("/video/ball/round").size() == 1, 40000));
        // An answer that leaves the list out still shows a pending tip, once.
        server.omitNext("/video/danmu/list", "danmu_list");
        PrefsHelper.putString(main, "SP_MINE_WITHDRAW_TIP", "提现到账0.10元");
        tab(1);
        tab(0);
        assertTrue(run(() -> danmu()[0].equals("提现到账0.10元"), 10000));
        assertEquals("", PrefsHelper.getString(main, "SP_MINE_WITHDRAW_TIP", ""));
        PrefsHelper.putString(main, "SP_MINE_WITHDRAW_TIP", "提现到账0.30元");
        tab(1);
        tab(0);
        assertEquals("shown once", 1, newUserDialogs());
        assertTrue(run(() -> danmu()[0].equals("提现到账0.30元"), 10000));
        String lap = danmu()[1];
        assertTrue(lap, lap.endsWith("领取了0.01元"));
        String novice = lap.replace("0.01元", "0.30元");
        assertTrue(run(() -> !danmu()[0].equals("提现到账0.30元"), 40000));
        assertEquals(novice, danmu()[0]);
        assertEquals("提现到账0.30元", danmu()[1]);
        assertTrue(run(() -> !danmu()[0].equals(novice), 40000));
        assertEquals(lap, danmu()[0]);
        assertEquals(novice, danmu()[1]);

        // The feed's own ads (every fourth page) reach the ad layer: request, success, show, click.
        assertTrue(run(() -> videoPage().getText().toString().startsWith("广告"), 60000));
        String adId = videoPage().getText().toString().substring(3);
        videoPage().performClick();
        assertTrue(run(() -> feedAdEvents(adId).size() == 4, 10000));
        assertTrue(feedAdEvents(adId).containsAll(List.of("ad_request", "ad_request_success", "ad_show", "ad_click")));

        // The switch stops the rows off screen, for good, and the choice is kept.
        CheckBox danmuSwitch = main.findViewById(R.id.cb_dm_tips_switch);
        danmuSwitch.performClick();
        assertFalse(danmuSwitch.isChecked());
        run(() -> false, 30000);
        View row = main.findViewById(R.id.quiz_top_scoll_tips1);
        float offScreen = row.getTranslationX();
        assertTrue(offScreen < -main.getResources().getDisplayMetrics().widthPixels);
        run(() -> false, 30000);
        assertEquals(offScreen, row.getTranslationX(), 0f);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity again = screen.get();
        assertTrue(run(() -> again.findViewById(R.id.cb_dm_tips_switch) != null, 5000));
        assertFalse(((CheckBox) again.findViewById(R.id.cb_dm_tips_switch)).isChecked());

        // The rows stop with their screen: once it is closed they move no more.
        again.findViewById(R.id.cb_dm_tips_switch).performClick();
        View moving = again.findViewById(R.id.quiz_top_scoll_tips1);
        assertTrue(run(() -> moving.getTranslationX() < 0, 15000));
        screen.pause().stop().destroy();
        float stopped = moving.getTranslationX();
        run(() -> false, 30000);
        assertEquals(stopped, moving.getTranslationX(), 0f);
    }
}
