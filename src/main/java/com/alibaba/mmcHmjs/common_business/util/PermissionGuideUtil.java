/*
 * Shows a prompt sending the user to this app's system settings page when a named capability is
 * not yet granted. startPermissionGuide maps a key such as CAMERA or LBS to a display label and
 * the matching Android permissions, asks hasSystemPermission whether they are all held, and builds
 * an AlertDialog only when they are not. Notifications, which get no runtime permission list here,
 * are checked through NotificationManagerCompat instead. The return value is true only when the
 * dialog was shown.
 */
package com.alibaba.mmcHmjs.common_business.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.mmcHmjs.common_business.R;
import com.taobao.tao.log.TLog;

import java.text.MessageFormat;

public class PermissionGuideUtil {
    public static final String TAG = "PermissionGuideUtil";

    /**
     * The key is matched case-sensitively; a key with no case, such as lowercase camera, leaves
     * the label empty and returns false.
     */
    public static boolean startPermissionGuide(String permission, final Activity activity) {
        if (TextUtils.isEmpty(permission) || activity == null) {
            return false;
        }
        String permissionStr = "";
        String[] packageManagerPermission = null;
        switch (permission) {
            case "CAMERA":
                permissionStr = activity.getString(R.string.triver_camera);
                packageManagerPermission = new String[] {Manifest.permission.CAMERA};
                break;
            case "PHOTO":
                permissionStr = activity.getString(R.string.triver_photo);
                packageManagerPermission = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            case "LBS":
            case "LBSSERVICE":
                permissionStr = activity.getString(R.string.triver_location);
                packageManagerPermission = new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
                break;
            case "MICROPHONE":
                permissionStr = activity.getString(R.string.triver_microphone);
                packageManagerPermission = new String[] {Manifest.permission.RECORD_AUDIO};
                break;
            // Leaving packageManagerPermission null is what makes hasSystemPermission switch to
            // the notifications-enabled check.
            case "NOTIFICATION":
                permissionStr = activity.getString(R.string.triver_notification);
                // 通知权限暂时没有Android对应的packageManager
                break;
            case "ADDRESSBOOK":
                permissionStr = activity.getString(R.string.triver_addressbook);
                packageManagerPermission = new String[] {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
                break;
            case "BACKGROUNDER":
            case "SELFSTARTING":
                // 后台定位权限和自启动权限暂无
                break;
            case "SHORTCUT":
                packageManagerPermission = new String[] {"com.android.launcher.permission.INSTALL_SHORTCUT", "com.android.launcher.permission.UNINSTALL_SHORTCUT"};
                break;
        }

        // Keys that set no label, including BACKGROUNDER, SELFSTARTING and SHORTCUT, stop here
        // with false.
        if (TextUtils.isEmpty(permissionStr) || activity == null) {
            return false;
        }

        // When everything is already granted there is nothing to guide, so no dialog is shown and
        // false is returned.
        if (hasSystemPermission(activity, packageManagerPermission, permission)) {
            return false;
        }

        new AlertDialog.Builder(activity)
                .setMessage(MessageFormat.format(activity.getString(R.string.triver_open_one_permission), permissionStr))
                .setPositiveButton(activity.getString(R.string.triver_open_permission_btn),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_APPLICATION_DETAILS_SETTINGS with a package URI opens
                                // this app's own details page, where the user can switch
                                // permissions on.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                intent.setData(uri);

                                // If no activity can handle the intent, the exception is logged as
                                // a warning instead of escaping the click handler.
                                try {
                                    activity.startActivity(intent);
                                } catch (Exception e) {
                                    TLog.logw(TAG, "startPermissionGuide", Log.getStackTraceString(e));
                                }
                            }
                        })
                .setNegativeButton(activity.getString(R.string.triver_core_cancel), new DialogInterface.OnClickListener() {
                    // Empty handler: the dialog button dismisses the dialog by default, so cancel
                    // needs no further work.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create()
                .show();

        return true;
    }

    /**
     * Returns false only when a listed permission is denied or notifications are disabled; a null
     * list for any other key, or an exception while checking, yields true.
     */
    private static boolean hasSystemPermission(Activity activity, String[] packageManagerPermission, String permission) {
        try {
            if (TextUtils.equals(permission, "NOTIFICATION") && packageManagerPermission == null) {
                NotificationManagerCompat manager = NotificationManagerCompat.from(activity);
                return manager.areNotificationsEnabled();
            } else if (packageManagerPermission != null) {
                for(String single : packageManagerPermission) {
                    // Every listed permission must be granted: for PHOTO with read granted but
                    // write denied, the second check returns false.
                    if (ActivityCompat.checkSelfPermission(activity, single)
                            != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
            }
        } catch (Exception e) {
            // Errors are logged and fall through to true, so a failed check suppresses the dialog.
            TLog.loge(TAG, "AuthGuideExtension", "hasSystemPermission error", e);
        }

        return true;
    }
}
