/*
 * Drives the check-in screen end to end against the test backend. First comes a logged-in start,
 * then three reported reward videos that make the first task claimable. The test then opens the
 * rule dialog, claims with a row tap, reads the tips dialog, runs two pull-to-refresh reloads and
 * presses the confirm button. The /adv/report wait comes before the screen is built, so the list
 * it loads already shows 3/3. Every RequestConfig type posted on the event bus is collected, so
 * that the claim (1) and the confirm (6) can be checked at the end.
 */
package com.zalvabex.kuaileshua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.Screens;
import com.zenreren.adsdk.utils.XzAdReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.dialog.ClockRuleDialog;
import app.dialog.ClockTipsDialog;
import app.model.EventBus;
import app.model.RequestConfig;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ClockListActivityTest {

    /** Check-in: list, rule dialog, claim with its encrypted type, tips dialog, refresh, confirm closes. */
    @Test
    public void checkInListClaimAndConfirm() throws Exception {
        BackendServer server = AppRun.backend();
        Screens.start(server);
        // Three rewarded videos, as the ad layer reports them, make the check-in task claimable.
        for (int i = 0; i < 3; i++) {
            XzAdReport.reportEvent(RuntimeEnvironment.getApplication(), "sdk_rewarded_video", null, 0, "ad_video_reward", "");
        }
        // Reports are matched by their JSON text. Requiring exactly 3 fails the test whether a
        // report is lost or doubled.
        assertTrue(AppRun.until(() -> server.requests("/adv/report").stream()
                .filter(r -> r.toString().contains("\"ad_video_reward\"")).count() == 3, 15000));
        List<Integer> posted = new ArrayList<>();
        // The subscription is made before the screen is built, so no type posted during setup or
        // the claim is missed. Only the type number is kept.
        EventBus.getInstance().observeType(RequestConfig.class).subscribe(c -> posted.add(c.getType()));

        ClockListActivity activity = Robolectric.buildActivity(ClockListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.main_clock_rv);
        // The adapter count and the attached child count must both reach 2, because the taps below
        // use getChildAt, which needs the rows laid out.
        assertTrue(AppRun.until(() -> list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 15000));
        TextView progress = activity.findViewById(R.id.tv_clock_progress);
        assertTrue(progress.getText().toString().contains("3/3"));
        TextView status = list.getChildAt(0).findViewById(R.id.tv_clock_status);
        assertEquals("可领取", status.getText().toString());

        Screens.tap(activity.findViewById(R.id.tv_clock_rule));
        Dialog rule = ShadowDialog.getLatestDialog();
        assertTrue(rule instanceof ClockRuleDialog && rule.isShowing());
        assertTrue(((TextView) rule.findViewById(R.id.tv_clock_rule)).getText().toString().contains("3次视频"));
        Screens.tap(rule.findViewById(R.id.img_dialog_close));
        assertFalse(rule.isShowing());

        // Tapping the claimable first row sends the claim. The tips dialog is awaited because it
        // shows only after the server's reply.
        Screens.tap(list.getChildAt(0));
        assertTrue(AppRun.until(() -> ShadowDialog.getLatestDialog() instanceof ClockTipsDialog, 15000));
        // The list form pins exactly one claim request, whose payload decodes to the type clockin.
        assertEquals("[clockin]", server.payloads("/video/clockin/profit").toString());
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals("0.10", ((TextView) tips.findViewById(R.id.img_dialog_clock_reward)).getText().toString());
        assertEquals("已累计签到1天", ((TextView) tips.findViewById(R.id.tv_dialog_clock_tips)).getText().toString());
        TextView days = activity.findViewById(R.id.tv_clock_day_num);
        assertTrue(AppRun.until(() -> "1".contentEquals(days.getText()), 15000));
        assertTrue(posted.contains(1));

        // Pull to refresh reloads the list and stops the spinner.
        SwipeRefreshLayout refresh = activity.findViewById(R.id.swipeRefreshLayout);
        // The count taken before the pull lets the wait below require exactly one new list load.
        int loads = server.requests("/video/clockin/list").size();
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection
        // and called directly in place of a drag gesture.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) f.get(refresh);
        pull.onRefresh();
        assertTrue(AppRun.until(() -> server.requests("/video/clockin/list").size() == loads + 1 && !refresh.isRefreshing(), 15000));
        // A refused reload keeps the tasks shown: a tap on one still gives its hint.
        server.failNext("/video/clockin/list", "toast", "系统繁忙");
        pull.onRefresh();
        // Both conditions are needed: a refused reload must still show the message and end the
        // spinner.
        assertTrue(AppRun.until(() -> "系统繁忙".equals(ShadowToast.getTextOfLatestToast()) && !refresh.isRefreshing(), 15000));
        // The second row was loaded before the refusal and is not claimable. Its tap shows a
        // custom toast view with the remaining count instead of claiming.
        Screens.tap(list.getChildAt(1));
        assertEquals("还差3次", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.double_value_tv)).getText().toString());

        // The tips dialog from the claim is still open. Its button closes it, posts type 6 and
        // finishes the screen.
        Screens.tap(tips.findViewById(R.id.rl_dialog_btn));
        assertFalse(tips.isShowing());
        assertTrue(posted.contains(6));
        assertTrue(activity.isFinishing());
    }
}
