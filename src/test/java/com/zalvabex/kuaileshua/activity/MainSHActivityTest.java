/*
 * Checks the picture main screen in two setups against the test backend. In audit mode
 * PictureRun.start opens it directly, with three fragment pages and no balance bars. That test
 * drives the tab titles, event-bus types 6, 2, 3 and 8, the guide mask and the double back press.
 * Outside audit the splash is run to its end and its next screen closed, then the picture main is
 * built by hand, and the header bars, tips and task dot must fill from the account and guide
 * replies. The visible-window property is set only by the audit test and cleared after each test.
 */
package com.zalvabex.kuaileshua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.JsonObject;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.PictureRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.fragment.picture.MainPicCateFragment;
import com.zalvabex.kuaileshua.fragment.picture.MainPicHomeFragment;
import com.zalvabex.kuaileshua.fragment.picture.MainPicSettingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.Predicate;

import app.model.EventBus;
import app.model.RequestConfig;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainSHActivityTest {

    /**
     * Builds a filter for server.events() that keeps the logged events whose event field equals
     * name.
     */
    private static Predicate<JsonObject> event(String name) {
        return e -> name.equals(e.get("event").getAsString());
    }

    /**
     * The property is a JVM-wide system property, so it is cleared here or it would carry into
     * later tests in the same run.
     */
    @After
    public void hideWindows() {
        System.clearProperty("robolectric.areWindowsMarkedVisible");
    }

    @Test
    public void auditStartShowsThreePictureTabsThatFollowTabsEventsBarsAndGuide() throws Exception {
        // A visible window, as on a device: the reward animation plays only then.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        BackendServer server = AppRun.backend();
        MainSHActivity main = PictureRun.start(server).get();
        ViewPager pager = main.findViewById(R.id.main_vp);

        // Pages are read by position through PictureRun.page, so this checks the order home,
        // category, settings by type.
        assertTrue(PictureRun.page(main, 0) instanceof MainPicHomeFragment);
        assertTrue(PictureRun.page(main, 1) instanceof MainPicCateFragment);
        assertTrue(PictureRun.page(main, 2) instanceof MainPicSettingFragment);
        assertEquals(3, pager.getAdapter().getCount());
        // No balance bars in audit mode.
        assertEquals(View.GONE, main.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.title_yb_bar).getVisibility());

        // Tab titles switch the pager; the selected title shows its mark and white text.
        View mine = PictureRun.tab(main, "我的");
        // The click goes to the tab view found by its title. Afterwards the selected tab must show
        // its mark while the home tab's mark is invisible, not gone, and its text uses color_bb.
        mine.performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.main_tab_img).getVisibility());
        assertEquals(main.getResources().getColor(R.color.white), ((TextView) mine.findViewById(R.id.main_tab_text)).getCurrentTextColor());
        View home = PictureRun.tab(main, "首页");
        assertEquals(View.INVISIBLE, home.findViewById(R.id.main_tab_img).getVisibility());
        assertEquals(main.getResources().getColor(R.color.color_bb), ((TextView) home.findViewById(R.id.main_tab_text)).getCurrentTextColor());

        // Events: 6 home, 2 mine, 3 the reward animation, 8 the guide info again.
        EventBus.getInstance().postValue(new RequestConfig().setType(6));
        // Each pager change is polled after its post rather than read at once.
        assertTrue(AppRun.until(() -> pager.getCurrentItem() == 0, 5000));
        EventBus.getInstance().postValue(new RequestConfig().setType(2));
        assertTrue(AppRun.until(() -> pager.getCurrentItem() == 2, 5000));
        EventBus.getInstance().postValue(new RequestConfig().setType(3));
        LottieAnimationView reward = main.findViewById(R.id.quiz_reward_pkg_anim);
        assertTrue(AppRun.until(reward::isAnimating, 5000));
        // The count taken before the post lets the wait require exactly one new guide request for
        // type 8.
        int guideInfos = server.requests("/video/guide/info").size();
        EventBus.getInstance().postValue(new RequestConfig().setType(8));
        assertTrue(AppRun.until(() -> server.requests("/video/guide/info").size() == guideInfos + 1, 30000));

        // The guide over the red packet bar (the account info gave 0.30): a tap dismisses it and opens mine.
        PictureRun.tab(main, "首页").performClick();
        // showGuide is called directly after going back to home. The guide counts as shown only
        // once the server logs the new-user withdraw show event.
        main.showGuide();
        assertTrue(AppRun.until(() -> server.events().stream().anyMatch(event("new_user_package_withdraw_show")), 30000));
        View decor = main.getWindow().getDecorView();
        // The mask is taken as the decor view's last child, the view added on top of the content.
        // After its click it must be detached and the pager must be on mine (2).
        View mask = ((ViewGroup) decor).getChildAt(((ViewGroup) decor).getChildCount() - 1);
        mask.performClick();
        assertNull(mask.getParent());
        assertEquals(2, pager.getCurrentItem());

        // Back: the first press only asks, the second within 2 s leaves.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press follows the first at once, well inside the 2 s window, so the screen
        // finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void outsideAuditTheHeaderShowsAccountTipsAndGuideInfo() throws Exception {
        BackendServer server = AppRun.backend();
        // Consent is switched off so the splash goes straight to the device report and login,
        // without the privacy dialog.
        server.setAskConsent(false);
        // Outside audit the splash opens MainActivity: close it, then open the picture main.
        AppRun.follow(Robolectric.buildActivity(RTSplashActivity.class).setup().get(), 30000).pause().stop().destroy();
        MainSHActivity main = Robolectric.buildActivity(MainSHActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.main_vp);

        // The same three pages as in audit, under the bars.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_yb_bar).getVisibility());
        TextView amount = main.findViewById(R.id.quiz_total_price_tv);
        TextView coins = main.findViewById(R.id.quiz_total_price_yb_tv);
        TextView clockTips = main.findViewById(R.id.tv_clock_tips);
        // Amount, coins and the visible check-in tip are awaited together, as they come from the
        // account and guide replies.
        assertTrue(AppRun.until(() -> "0.30元".equals(amount.getText().toString()) && "100".equals(coins.getText().toString())
                && clockTips.getVisibility() == View.VISIBLE, 30000));
        TextView redTips = main.findViewById(R.id.tv_red_tx_tips);
        assertEquals(View.VISIBLE, redTips.getVisibility());
        assertEquals("可提现", redTips.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_yb_tx_tips).getVisibility());
        TextView taskDot = main.findViewById(R.id.main_task_dot);
        assertEquals(View.VISIBLE, taskDot.getVisibility());
        assertEquals("2", taskDot.getText().toString());
        assertEquals("完成任务即可签到", clockTips.getText().toString());
        assertTrue(AppRun.until(() -> server.events().stream().anyMatch(event("package_withdraw_guide_show")), 30000));
        // The clock guide without a reward to claim goes after 30 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(View.GONE, clockTips.getVisibility());

        // Event 9 with count 2 pulses the coin bar alone, a moment later.
        EventBus.getInstance().postValue(new RequestConfig().setType(9).setCount(2));
        View coinBar = main.findViewById(R.id.title_yb_bar);
        assertTrue(AppRun.until(() -> coinBar.getScaleX() != 1f, 30000));
        // Count 2 must pick only the coin bar: the red-packet bar's scale has to stay 1 within
        // 0.001.
        assertEquals(1f, main.findViewById(R.id.title_bar).getScaleX(), 0.001f);

        // A withdraw bar tapped opens the mine page, and keeps the withdraw tips away from later account infos.
        PictureRun.click(main.findViewById(R.id.main_to_mine_layout));
        // The tap is confirmed by the click event on the server before the pager position is read.
        assertTrue(AppRun.until(() -> server.events().stream().anyMatch(event("package_withdraw_click")), 30000));
        assertEquals(2, pager.getCurrentItem());
        int accountInfos = server.requests("/video/account/info").size();
        // Type 1 must cause a new account request. With it, the red-packet tip must stay gone,
        // showing the earlier tap hides the tips across later account replies.
        EventBus.getInstance().postValue(new RequestConfig().setType(1));
        assertTrue(AppRun.until(() -> server.requests("/video/account/info").size() > accountInfos
                && redTips.getVisibility() == View.GONE, 30000));
    }
}
