/*
 * Renders the withdraw and task adapters and screens under Robolectric and checks their rows.
 * Record rows come from a backend seeded with three withdrawals for the device id. The other
 * adapters get beans parsed by Gson from inline JSON and are shown in a bare RecyclerView that is
 * measured and laid out by hand at 1080 by 1920, so children exist without a real draw pass. The
 * task test steps the main looper clock to drive the countdown, then checks that the stored
 * remaining time is reset and that ticking stops once the activity is destroyed.
 */
package com.zalvabex.kuaileshua.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.common.utils.JsonUtil;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;
import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.Screens;
import com.zalvabex.kuaileshua.activity.WithdrawRecordActivity;
import com.zalvabex.kuaileshua.fragment.MainLevelFragment;
import com.zalvabex.kuaileshua.net.response.TaskListResponse;
import com.zalvabex.kuaileshua.net.response.WithdrawInfoResponse;
import com.zalvabex.kuaileshua.net.response.WithdrawRuleResponse;
import com.zalvabex.kuaileshua.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.device.DeviceInfoStore;
import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WithdrawAndTasksTest {

    /** The withdraw records screen lists the device's records, newest first, with status icon and reason. */
    @Test
    public void withdrawRecords() throws Exception {
        BackendServer server = AppRun.backend();
        Screens.start(server);
        // Records are added under the equipment id the app itself reports, so the screen's request
        // for this device returns all three.
        String device = DeviceInfoStore.getInstance().getEquipmentId();
        server.addWithdrawal(device, 30, "提现成功", "");
        server.addWithdrawal(device, 100, "待审核", "");
        server.addWithdrawal(device, 50, "提现失败", "账户异常");

        WithdrawRecordActivity activity = Robolectric.buildActivity(WithdrawRecordActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rc_withdraw_record);
        assertTrue(AppRun.until(() -> list.getChildCount() == 3, 15000));
        // Expected values run newest first: the last record added (50, failed) is row 0, so both
        // arrays reverse the insertion order.
        int[] icons = {R.mipmap.icon_withdraw_status_fail, R.mipmap.icon_withdraw_status_check, R.mipmap.icon_withdraw_status_success};
        // Stored amounts show divided by 100 with two decimals: 50 becomes 0.50, 100 becomes 1.00,
        // 30 becomes 0.30.
        String[] amounts = {"0.50元", "1.00元", "0.30元"};
        for (int i = 0; i < 3; i++) {
            View row = list.getChildAt(i);
            assertEquals(amounts[i], text(row, R.id.tv_tx_withdraw));
            assertEquals(icons[i], resId(((ImageView) row.findViewById(R.id.tv_tx_status)).getDrawable()));
            // Only row 0, the failed record, shows the reason row.
            assertEquals(i == 0 ? View.VISIBLE : View.GONE, row.findViewById(R.id.ll_tx_reason).getVisibility());
        }
        // The reason text is the stored reason with a fixed prefix.
        assertEquals("原因账户异常", text(list.getChildAt(0), R.id.tv_tx_reason));
    }

    /** Withdraw amounts (selected style, tag, click) and withdraw rules (percent bar, at least 5). */
    @Test
    public void withdrawAmountsAndRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first bean has a title and select 1, the second no title and select 0, so the rows
        // show the selected and unselected styles.
        List<WithdrawInfoResponse.DataBean> amounts = beans("[{amount:'0.3',title:'新人专享',select:1},{amount:'1',select:0}]",
                new TypeToken<List<WithdrawInfoResponse.DataBean>>() {});
        List<Object[]> clicks = new ArrayList<>();
        // The listener records each click's bean and position for the checks below.
        RecyclerView list = show(activity, new WithDrawListAdapter(R.layout.item_withdraw_amount_layout, amounts,
                (item, position) -> clicks.add(new Object[]{item, position})));
        View second = list.getChildAt(1);
        assertEquals("新人专享", text(list.getChildAt(0), R.id.tv_wd_tag));
        // A bean with no title hides the tag view.
        assertEquals(View.GONE, second.findViewById(R.id.tv_wd_tag).getVisibility());
        assertEquals(0xFFFA7057, ((TextView) list.getChildAt(0).findViewById(R.id.tv_unit)).getCurrentTextColor());
        assertEquals(0xFF1E1E1E, ((TextView) second.findViewById(R.id.item_mine_withdrawal_tv)).getCurrentTextColor());
        assertEquals(R.drawable.dfxr_mine_ic_withdrawal_bg_unselect, resId(second.findViewById(R.id.item_mine_withdrawal_bg).getBackground()));
        // The click is wired on the background view; the listener must receive the bean itself and
        // adapter position 1.
        second.findViewById(R.id.item_mine_withdrawal_bg).performClick();
        assertEquals(1, clicks.size());
        assertEquals(amounts.get(1), clicks.get(0)[0]);
        assertEquals(1, clicks.get(0)[1]);

        List<WithdrawRuleResponse.WithDrawRule> rules = beans("[{rule_title:'看视频30次',rule_progress:1,rule_require:30},"
                + "{rule_title:'登录3天',rule_progress:3,rule_require:3}]", new TypeToken<List<WithdrawRuleResponse.WithDrawRule>>() {});
        list = show(activity, new WithDrawRuleListAdapter(R.layout.item_withdraw_rule_layout, rules));
        assertEquals("看视频30次", text(list.getChildAt(0), R.id.mine_withdraw_red_condition));
        // 1 of 30 is about 3 percent, yet the bar shows 5, so small progress is raised to a floor
        // of 5; 3 of 3 gives 100.
        assertEquals(5, ((ProgressBar) list.getChildAt(0).findViewById(R.id.item_clock_pb)).getProgress());
        assertEquals(100, ((ProgressBar) list.getChildAt(1).findViewById(R.id.item_clock_pb)).getProgress());
    }

    /** The task list's progress, reward and countdown rows; the countdown ticks, then clears the stored time; it stops when the screen is destroyed. */
    @Test
    public void taskRowsAndCountdown() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = screen.get();
        // Seeds 2 seconds under the key the countdown row reads, so the row starts at 00:02.
        PrefsHelper.putInt(activity, "SP_YB_TIMER_LEFT", 2);
        // The type field picks the row layout, 0 progress, 1 reward, 2 countdown; the beans are
        // copied into a MultiItemEntity list for the adapter.
        List<MultiItemEntity> tasks = new ArrayList<>(beans("[{type:0,taskTitle:'看视频',remark:'每日任务',getCount:2,totalCount:4},"
                + "{type:1,taskTitle:'签到',totalProfit:'+100元宝',getCount:1,totalCount:1,btnStatus:2,taskMark:''},"
                + "{type:2,taskTitle:'元宝恢复',remark:'剩余3次',btnText:'去领取'}]",
                new TypeToken<List<TaskListResponse.TaskBean>>() {}));
        List<Integer> ticks = new ArrayList<>();
        // A one-element array lets the anonymous listener set the flag.
        boolean[] finished = {false};
        RecyclerView list = show(activity, new MineTaskAdapter(activity, tasks, new MineTaskAdapter.OnTaskActionListener() {
            @Override
            public void onCountdownTick(int countDownSeconds) {
                ticks.add(countDownSeconds);
            }

            @Override
            public void onCountdownFinished() {
                finished[0] = true;
            }

            @Override
            public void onTaskClick(TaskListResponse.TaskBean task, int position) {
            }
        }));
        View progress = list.getChildAt(0), reward = list.getChildAt(1), countdown = list.getChildAt(2);
        assertEquals("每日任务", text(progress, R.id.item_task_remark));
        assertEquals(2, ((ProgressBar) progress.findViewById(R.id.item_task_pb)).getProgress());
        // The bar takes getCount 2, and the total shows as a slash before totalCount 4.
        assertEquals("/4", text(progress, R.id.item_total_progress_tv));
        // btnStatus 2 sets this button text, and an empty taskMark keeps the tips icon invisible.
        assertEquals("领取奖励", text(reward, R.id.item_confirm_btn));
        assertEquals("+100元宝", text(reward, R.id.item_task_reward_tv));
        assertEquals(View.INVISIBLE, reward.findViewById(R.id.item_task_reward_tips_iv).getVisibility());
        assertEquals("元宝恢复", text(countdown, R.id.item_task_distance_tv));
        assertEquals("去领取", text(countdown, R.id.item_confirm_btn));
        assertEquals("00:02后恢复", text(countdown, R.id.tv_task_count_time));

        // 1.1 seconds of looper time is one tick, taking 2 down to 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("00:01后恢复", text(countdown, R.id.tv_task_count_time));
        // Two more seconds run the countdown past zero: the finish callback fires, the time view
        // hides and the stored value is reset to 0, which differs from the -1 returned when the
        // key is absent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(finished[0] && ticks.contains(1));
        assertEquals(View.GONE, countdown.findViewById(R.id.tv_task_count_time).getVisibility());
        assertEquals(0, PrefsHelper.getInt(activity, "SP_YB_TIMER_LEFT", -1));

        PrefsHelper.putInt(activity, "SP_YB_TIMER_LEFT", 3);
        finished[0] = false;
        // Reseeding 3 and rebinding row 2 starts a new countdown from the stored value.
        list.getAdapter().notifyItemChanged(2);
        // A new layout pass is needed for the rebind to reach the row.
        layout(list);
        assertEquals("00:03后恢复", text(list.getChildAt(2), R.id.tv_task_count_time));
        screen.pause().stop().destroy();
        ticks.clear();
        // Four seconds outlast the 3-second countdown, so no tick and no finish show that
        // destroying the screen cancels the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ticks.isEmpty() && !finished[0]);
    }

    /** The level page lists the six ranks with their icons. */
    @Test
    public void levelPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its list is findable on the next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, MainLevelFragment.newInstance()).commitNow();
        RecyclerView list = activity.findViewById(R.id.rc_level_list);
        layout(list);
        // Six ranks, so the last one is index 5.
        assertEquals(6, list.getChildCount());
        assertEquals("童生", text(list.getChildAt(0), R.id.tv_level_nick_name));
        assertEquals("状元", text(list.getChildAt(5), R.id.tv_level_nick_name));
        assertEquals("1000-2000题", text(list.getChildAt(5), R.id.tv_level_condition));
        assertEquals(R.mipmap.icon_level_zhuangyuan, resId(((ImageView) list.getChildAt(5).findViewById(R.id.img_level_icon)).getDrawable()));
    }

    /**
     * The TypeToken carries the element type, which Gson cannot recover from the erased List.
     */
    private static <T> List<T> beans(String json, TypeToken<List<T>> type) {
        return new com.google.gson.Gson().fromJson(json, type.getType());
    }

    /**
     * Setting the list as content view attaches it to the activity; the layout manager must be
     * set, or no rows are created.
     */
    private static RecyclerView show(Activity activity, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        layout(list);
        return list;
    }

    /**
     * Exact 1080 by 1920 specs let the RecyclerView create and bind its rows without a window.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The shadow records which resource a drawable was loaded from, so icons and backgrounds are
     * compared by resource id.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }
}
