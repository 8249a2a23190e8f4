/*
 * Builds and posts one system notification from a title, text, optional bitmaps and two pending
 * intents. On API 26 and above it first registers a high-importance channel, then fills a
 * NotificationCompat builder on that same channel. A large icon and a big-picture expanded layout
 * are added only when their bitmaps are given, and the result is posted under an id taken from the
 * current time.
 */
package com.alibaba.wireless.mmc.msgcenter.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alibaba.wireless.mmc.msgcenter.ut.UT;

public class NotificationHelper {

    /**
     * Shared by the channel creation and the builder; the two must match so the notification is
     * posted into the channel just created.
     */
    private static final String CHANNEL_ID = "channelId_notification";

    public static void notify(Context context, int smallIcon, Bitmap intentIcon, Bitmap bigPic, String title, String text, PendingIntent intent, PendingIntent deleteIntent) {
        // Null title and text become empty strings, so the builder, ticker and big-picture style
        // never receive null.
        if (title == null) {
            title = "";
        }
        if (text == null) {
            text = "";
        }
        // The id is the low 32 bits of the current millisecond time, made non-negative, so each
        // call normally posts a new notification instead of replacing an earlier one; two calls in
        // the same millisecond share an id and the second replaces the first.
        int id = Math.abs(Long.valueOf(System.currentTimeMillis()).intValue());

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not change its importance, so the
            // settings from the first creation stay in force on later calls.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH);
            nm.createNotificationChannel(channel);
        }

        // setDefaults(DEFAULT_ALL) turns on every default (sound, vibration, lights). PRIORITY_MAX only
        // takes effect below API 26; from API 26 the channel importance decides.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setTicker(text)
                .setColor(Color.parseColor("#FF7300"))
                .setContentIntent(intent)
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        if (intentIcon != null) {
            builder.setLargeIcon(intentIcon);
        }
        // The expanded view repeats the title as its big title and the text as its summary under
        // the picture.
        if (bigPic != null) {
            NotificationCompat.BigPictureStyle style = new NotificationCompat.BigPictureStyle();
            style.setBigContentTitle(title);
            style.setSummaryText(text);
            style.bigPicture(bigPic);
            builder.setStyle(style);
        }

        Notification notification = builder.build();
        // A null result is logged and nothing is posted.
        if (notification != null) {
            nm.notify(id, notification);
        } else {
            UT.loge("notification is null");
        }
    }
}
