/*
 * Posts a visible status-bar notification built from NotifyData, with subclasses supplying the tap
 * action through createPendingIntent. On Android O and later it first registers a
 * default-importance channel. It then builds the notification from the data's icon, title and
 * content plus the defaults taken from setting.
 */
package com.alibaba.wireless.notify.support;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.alibaba.wireless.notify.NotifyAction;
import com.alibaba.wireless.notify.NotifyData;

/**
 * 显式通知设置
 */
public abstract class DropdownNotifyAction implements NotifyAction {
    private static final String CHANNEL_ID = "channelId_dropdown";
    protected Context context;
    /**
     * Not assigned here; doNotify reads setting.defaults unconditionally, so it must be set before
     * the first notification.
     */
    protected DropdownNotifySetting setting;

    public DropdownNotifyAction(Context context){
        this.context = context;
    }

    @Override
    public void doNotify(NotifyData data) {
        if(data == null){
            return;
        }

        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels are required from Android O on; creating an existing channel again keeps the
        // user's settings for it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,"消息通知", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,CHANNEL_ID)
                .setSmallIcon(data.getAppResId())
                .setTicker(data.getTitle())
                .setWhen(System.currentTimeMillis())
                .setDefaults(setting.defaults)
                .setContentTitle(data.getTitle())
                .setContentText(data.getContent())
                .setContentIntent(createPendingIntent());

        // The id is always 0, so each new notification replaces the one still shown.
        manager.notify(0,builder.build());
    }

    public abstract PendingIntent createPendingIntent();
}
