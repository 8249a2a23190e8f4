/*
 * Shows a dialog that sends the user to the app's system settings page when access of the
 * requested type is not yet granted. startPermissionGuide maps a type name to a display label and
 * a set of Android permissions, asks hasSystemPermission whether they are all granted, or for
 * notifications whether they are enabled, and only then builds the dialog. The positive button
 * opens the application details settings screen; the negative button only closes the dialog.
 */
package com.alibaba.wireless.lstretailer.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.lst.segments.R;
import com.taobao.tao.log.TLog;

import java.text.MessageFormat;

public class PermissionGuideUtil {

    public static final String TAG = "PermissionGuideUtil";
    /**
     * 通过权限类型去获取指导选项
     */
    public static boolean startPermissionGuide(String type, String guide, final Activity activity) {

        if (TextUtils.isEmpty(type) || activity == null) {
            return false;
        }

        String guideText = "";
        String[] permissions = null;

        // Unknown types leave both label and permissions unset, so they return false at the
        // empty-label check.
        switch (type) {
            case "PHOTO":
                guideText = activity.getString(R.string.triver_photo);
                permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            case "LBS":
            case "LBSSERVICE":
                guideText = activity.getString(R.string.triver_location);
                permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                break;
            case "MICROPHONE":
                guideText = activity.getString(R.string.triver_microphone);
                permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                break;
            case "ADDRESSBOOK":
                guideText = activity.getString(R.string.triver_addressbook);
                permissions = new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
                break;
            case "CAMERA":
                guideText = activity.getString(R.string.triver_camera);
                permissions = new String[]{Manifest.permission.CAMERA};
                break;
            // NOTIFICATION leaves permissions null, which sends hasSystemPermission into its
            // notification branch.
            case "NOTIFICATION":
                guideText = activity.getString(R.string.triver_notification);
                break;
            // SHORTCUT sets permissions but no label, and SELFSTARTING and BACKGROUNDER set
            // neither, so all three return false at the label check below.
            case "SHORTCUT":
                permissions = new String[]{"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"};
                break;
            case "SELFSTARTING":
                break;
            case "BACKGROUNDER":
                break;
        }

        if (TextUtils.isEmpty(guideText) || activity == null) {
            return false;
        }
        if (hasSystemPermission(activity, permissions, type)) {
            return false;
        }

        String msg;
        // A guide text from the caller replaces the default message; otherwise the label is put
        // into the triver_open_one_permission template.
        if (!TextUtils.isEmpty(guide)) {
            msg = guide;
        } else {
            msg = MessageFormat.format(activity.getString(R.string.triver_open_one_permission), guideText);
        }

        new LstAlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(
                        activity.getString(R.string.triver_open_permission_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this app's details page in system settings, where the user
                                // can grant access by hand; if it cannot start, the error is only
                                // logged.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                                try {
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    TLog.logw(TAG, "startPermissionGuide", android.util.Log.getStackTraceString(e));
                                }
                            }
                        })
                .setNegativeButton(
                        activity.getString(R.string.triver_core_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                .create()
                .show();

        return true;
    }

    /**
     * Returns false as soon as one listed permission is denied; for NOTIFICATION with no list it
     * returns whether notifications are enabled. A null list for any other type, or an exception
     * during the check, counts as granted, so the caller shows no dialog.
     */
    private static boolean hasSystemPermission(Activity activity, String[] permissions, String type) {
        try {
            //判断通知状态
            if (TextUtils.equals(type, "NOTIFICATION") && permissions == null) {
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(activity);
                boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
                return isOpened;
            }
            if (permissions != null) {
                for (String permission : permissions) {
                    // E.g. for PHOTO, read granted but write denied returns false, and the guide
                    // is shown.
                    int hasPermission = ActivityCompat.checkSelfPermission(activity, permission);
                    if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            TLog.loge(TAG, "AuthGuideExtension", "hasSystemPermission error", e);
        }
        return true;
    }

}
