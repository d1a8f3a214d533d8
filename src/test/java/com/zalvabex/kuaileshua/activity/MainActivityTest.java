package com.zalvabex.kuaileshua.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zalvabex.kuaileshua.AppRun;
import com.zalvabex.kuaileshua.Screens;
import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.utils.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.device.DeviceInfoStore;
import app.model.EventBus;
import app.model.RequestConfig;
import backend.BackendServer;

/** The main screen's header, tabs, events and back key, from the program's first start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Runs the main looper for millis, 50 ms a step so that animations get their frames. */
    private static void play(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void headerTabsEventsAndBackKey() throws Exception {
        BackendServer server = AppRun.backend();
        MainActivity main = (MainActivity) Screens.start(server);

        // Account info: the new user's 0.30 yuan and 100 coins count up to their amounts.
        Set<String> shown = new LinkedHashSet<>();
        assertTrue(AppRun.until(() -> {
            shown.add(text(main, R.id.tv_amount));
            return text(main, R.id.tv_amount).equals("0.30元") && text(main, R.id.tv_coin_amount).equals("100");
        }, 30000));
        assertTrue("counted up: " + shown, shown.size() > 2);
        // (the fragments' reward toasts have a tv_withdraw_tip too)
        TextView tip = main.findViewById(R.id.rl_left_banner).findViewById(R.id.tv_withdraw_tip);
        assertEquals("可提现", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Guide info: two open tasks, no check-in ready yet, and the check-in hint.
        assertTrue(AppRun.until(() -> main.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE, 10000));
        assertEquals("2", text(main, R.id.tv_task_badge));
        assertEquals(View.GONE, main.findViewById(R.id.tv_red_dot).getVisibility());
        assertEquals("完成任务即可签到", text(main, R.id.tv_notice));
        // The lock notification carries the same amounts.
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification lock = shadowOf(nm).getNotification(17);
        View lockView = lock.contentView.apply(main, new FrameLayout(main));
        assertEquals("0.30元", ((TextView) lockView.findViewById(R.id.tv_notify_red_amount)).getText().toString());
        assertEquals("100", ((TextView) lockView.findViewById(R.id.tv_notify_coin_amount)).getText().toString());

        // Tabs: a tap on a title switches the page; the coin banner opens "mine" for a coin withdrawal.
        ViewGroup titles = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.magic_indicator)).getChildAt(0)).getChildAt(0);
        titles.getChildAt(1).performClick();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        assertEquals(1, pager.getCurrentItem());
        Thread.sleep(310); // xUtils drops an @Event click within 300 ms (wall clock) of the last one
        main.findViewById(R.id.rl_gold_withdraw).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, main.getCurrentWithdrawType());
        assertEquals(View.GONE, main.findViewById(R.id.rl_left_banner).getVisibility());
        // Event 6 goes back to the first page, event 1 reloads account and guide info.
        EventBus.getInstance().postValue(new RequestConfig().setType(6));
        play(100);
        assertEquals(0, pager.getCurrentItem());
        Thread.sleep(310);
        main.findViewById(R.id.rl_package_withdraw).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertEquals(1, main.getCurrentWithdrawType());
        titles.getChildAt(0).performClick();
        int accounts = server.requests("/video/account/info").size();
        EventBus.getInstance().postValue(new RequestConfig().setType(1).setLabel(""));
        assertTrue(AppRun.until(() -> server.requests("/video/account/info").size() > accounts
                && server.requests("/video/guide/info").size() > accounts, 10000));
        // Event 9 pulses the banner it names (2: coins) 2.5 s later.
        EventBus.getInstance().postValue(new RequestConfig().setType(9).setCount(2));
        play(2000);
        assertEquals(1f, main.findViewById(R.id.rl_right_banner).getScaleX(), 0f);
        play(1300);
        assertNotEquals(1f, main.findViewById(R.id.rl_right_banner).getScaleX(), 0f);

        // Back: the first press only warns; a second one within 2 s leaves, one after 2 s warns again.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100); // onBackPressed reads the wall clock
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** title@start of each event in the device's calendar, with a reminder each. */
    private static List<String> calendarEvents(MainActivity main) {
        List<String> events = new ArrayList<>();
        try (Cursor c = main.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART}, null, null, "_id")) {
            while (c.moveToNext()) {
                events.add(c.getString(0) + "@" + c.getLong(1));
            }
        }
        try (Cursor c = main.getContentResolver().query(CalendarContract.Reminders.CONTENT_URI, null, null, null, null)) {
            assertEquals(events.size(), c.getCount());
        }
        return events;
    }

    /**
     * The device report's calendar group decides: granted the calendar permission, group 1 gets
     * the three daily reminders for fifteen days (a second grant replaces them), group 0 none. The
     * stand-in groups devices by id: device-a and device-b fall in different groups.
     */
    @Test
    public void calendarGrantAddsTheDailyRemindersInGroupOneOnly() throws Exception {
        BackendServer server = AppRun.backend();
        Set<Integer> groups = new LinkedHashSet<>();
        String[] perms = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        for (String device : new String[]{"device-a", "device-b"}) {
            RuntimeEnvironment.getApplication().getContentResolver().delete(CalendarContract.Events.CONTENT_URI, null, null);
            DeviceInfoStore.getInstance().setEquipmentId(device);
            MainActivity main = (MainActivity) Screens.start(server);
            int group = PrefsHelper.getInt(main, "SP_AB_CALENDAR_GROUP_ID", -1);
            groups.add(group);
            shadowOf(main.getApplication()).grantPermissions(perms);
            main.onRequestPermissionsResult(2000, perms, granted);
            play(1500);

            List<String> expected = new ArrayList<>();
            String app = main.getString(R.string.app_name);
            String[][] notices = {{"早餐结束后来" + app + "获得快乐吧", "8"}, {"中午休息时来" + app + "赚钱提现吧", "12"},
                    {"工作辛苦了来" + app + "放松一下吧", "18"}};
            for (String[] notice : notices) {
                for (int day = 0; day < 15 && group == 1; day++) {
                    expected.add(notice[0] + "@" + LocalDate.now().plusDays(day).atTime(Integer.parseInt(notice[1]), 0)
                            .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli());
                }
            }
            assertEquals(expected, calendarEvents(main));
            main.onRequestPermissionsResult(2000, perms, granted);
            play(1500);
            assertEquals(expected, calendarEvents(main));
        }
        assertEquals(2, groups.size());
    }
}
