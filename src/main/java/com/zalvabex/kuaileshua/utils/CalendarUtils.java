/*
 * Writes the app's reminders into the system calendar through the CalendarContract content
 * provider. addEvent takes the first calendar on the device, or creates a local calendar named
 * after the app if there is none. It then inserts the event, stamped with this package's name, and
 * an alert reminder tied to the new event id. deleteEvent matches on that stamp, getRemindTime
 * builds start times of the kind addEvent takes, and none of the resolver calls catches a missing
 * calendar permission.
 */
package com.zalvabex.kuaileshua.utils;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.application.MainApplication;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 日历提醒：在系统日历中添加、删除本应用的日程
 */
public class CalendarUtils {

    /**
     * 删除本应用添加的同名日程
     */
    public static void deleteEvent(Context context, String title) {
        // Matching on both title and package limits the delete to events this app stamped, leaving
        // the user's own events with the same title alone. Zero matching rows is not an error.
        context.getContentResolver().delete(CalendarContract.Events.CONTENT_URI,
                CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.CUSTOM_APP_PACKAGE + "=?",
                new String[]{title, context.getPackageName()});
    }

    /**
     * 添加日程及其提醒，没有日历账户时先添加本应用的账户
     *
     * @param remindTime      日程开始时间（毫秒）
     * @param previousMinutes 提前多少分钟提醒
     */
    public static void addEvent(Context context, String title, String description, long remindTime, int previousMinutes) {
        ContentResolver resolver = context.getContentResolver();
        // -1 marks "no calendar found"; real row ids are never negative, and the check below
        // relies on that.
        long calendarId = -1;
        // Takes whichever calendar the provider lists first, with no filter on account or write
        // access.
        Cursor cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        // Reached with no calendar at all or a null cursor, in which case a local calendar owned
        // by this app is created.
        if (calendarId < 0) {
            String account = context.getString(R.string.app_name);
            ContentValues calendar = new ContentValues();
            calendar.put(CalendarContract.Calendars.NAME, account);
            calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, account);
            calendar.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
            calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, account);
            calendar.put(CalendarContract.Calendars.OWNER_ACCOUNT, account);
            calendar.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.RED);
            calendar.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER);
            calendar.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
            calendar.put(CalendarContract.Calendars.VISIBLE, 1);
            calendar.put(CalendarContract.Calendars.SYNC_EVENTS, 1);
            // The provider accepts inserts into Calendars only from a sync adapter. The URI
            // therefore carries CALLER_IS_SYNCADAPTER together with the account name and type it
            // writes for.
            Uri uri = resolver.insert(CalendarContract.Calendars.CONTENT_URI.buildUpon()
                    .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, account)
                    .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
                    .build(), calendar);
            // A null URI means the provider refused the row. Without a calendar id no event can be
            // added, so the call ends quietly.
            if (uri == null) {
                return;
            }
            calendarId = ContentUris.parseId(uri);
        }
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, title);
        event.put(CalendarContract.Events.DESCRIPTION, description);
        event.put(CalendarContract.Events.DTSTART, remindTime);
        // The event has a fixed length: 10 * 60 * 1000 = 600000 ms, i.e. ten minutes after
        // remindTime.
        event.put(CalendarContract.Events.DTEND, remindTime + 10 * 60 * 1000);
        // The provider requires EVENT_TIMEZONE for events that are not all-day.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        // This package tag is what deleteEvent matches on later.
        event.put(CalendarContract.Events.CUSTOM_APP_PACKAGE, context.getPackageName());
        Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        // Without an event id no reminder can point at the event, so the method returns without
        // adding one.
        if (eventUri == null) {
            return;
        }
        ContentValues reminder = new ContentValues();
        reminder.put(CalendarContract.Reminders.EVENT_ID, ContentUris.parseId(eventUri));
        // The alert fires previousMinutes before DTSTART; e.g. 5 with a 20:00 start alerts at
        // 19:55.
        reminder.put(CalendarContract.Reminders.MINUTES, previousMinutes);
        reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
    }

    /**
     * 今天起第 day 天 hour 点整的时间（毫秒）
     */
    public static long getRemindTime(int day, int hour) {
        // Starts from the current moment in the default time zone, then moves the day before
        // fixing the time of day.
        Calendar calendar = Calendar.getInstance();
        // Adding to DAY_OF_MONTH carries over month and year ends; e.g. day 1 with hour 9, called
        // at 15:40, gives tomorrow at 09:00:00.000.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        // Day 0 with an hour that has already passed gives a time in the past, and nothing here
        // moves it forward.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * 日历分组（设备上报返回的 abtest_calendar_groupid）为 1 时添加提醒
     */
    public static boolean isReminderEnabled() {
        // Any stored value other than 1 turns reminders off, including a missing key, which reads
        // as the default 0.
        return PrefsHelper.getInt(MainApplication.getAppContext(), "SP_AB_CALENDAR_GROUP_ID", 0) == 1;
    }
}
