/*
 * Posts an ongoing notification built from a custom layout that shows two amounts and opens
 * RTSplashActivity when its root view is tapped. On Android 8.0 and later it first registers the
 * channel the builder refers to. It then fills the RemoteViews, attaches the PendingIntent and
 * posts the notification under a fixed id.
 */
package com.zalvabex.kuaileshua.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.zalvabex.kuaileshua.R;
import com.zalvabex.kuaileshua.activity.RTSplashActivity;

public class NotificationHelper {

    public static void showLockNotification(Context context, String redAmount, String coinAmount) {
        NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not make a second one, so this can
            // run on every call; the id must match the one given to the builder below.
            systemService.createNotificationChannel(new NotificationChannel("kuaileshua", context.getResources().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "kuaileshua");
        //设置Notification的ChannelID,否则不能正常显示
        builder.setSmallIcon(R.drawable.app_icon);

        // Ongoing notifications cannot be swiped away by the user.
        builder.setOngoing(true);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.layout_lock_notification_layout);
        // An empty or null amount leaves whatever text the layout defines for that view.
        if (!TextUtils.isEmpty(redAmount)) {
            remoteViews.setTextViewText(R.id.tv_notify_red_amount, redAmount);
        }
        if (!TextUtils.isEmpty(coinAmount)) {
            remoteViews.setTextViewText(R.id.tv_notify_coin_amount, coinAmount);
        }
        Intent intent = new Intent(context, RTSplashActivity.class);
        intent.putExtra("notifyClick", "notifyClick");
        // Request code 1001 with no flags; the extra on the intent carries the notifyClick marker
        // to the launched activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1001, intent, 0);
        remoteViews.setOnClickPendingIntent(R.id.rl_lock_notify, pendingIntent);
        builder.setContent(remoteViews);
        Notification notification = builder.build();
        // Id 17 is fixed, so each call replaces the previous notification instead of adding
        // another.
        systemService.notify(17, notification);
    }
}
