package com.alibaba.lst.business.permission;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.nav.Nav;

/**
 * Asks the user to turn on the app's notifications: a guide dialog, then the system settings.
 */
public class NotificationPermissionDelegate {

    /**
     * Opens the app's notification settings (the app details page where there is none).
     */
    public void request(Context context) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:" + context.getPackageName()));
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Shows the configured guide texts; "open" follows the message settings link, on to request().
     */
    public void promptRequest(final Context context, PermissionManager.HomePushPermissionGuideTextConfig config, final String page) {
        new LstAlertDialog.Builder(context)
                .setTitle(config.title)
                .setMessage(config.banner + "\n" + config.content + "\n" + config.subContent)
                .setPositiveButton(context.getString(R.string.lst_permission_notification_open), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LstTracker.newClickEvent(page).control("notification_permission_open").send();
                        // the message settings link, which the app's nav target turns into request()
                        Nav.from(context).to(Uri.parse("https://m.8.1688.com/msg/syssetting.html"));
                    }
                })
                .setNegativeButton(context.getString(R.string.lst_permission_notification_later), null)
                .create().show();
        LstTracker.newCustomEvent(page).control("notification_permission_prompt").send();
    }
}
