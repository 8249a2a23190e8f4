/*
 * Requests Android runtime permissions and checks whether they are granted. showPermissionDialog
 * builds a task through the runtimepermission library and sends grant or denial to the caller's
 * callback. On denial it also shows an explanation dialog whose positive button opens this app's
 * system settings page. checkPermissions is a synchronous check that prompts nothing.
 */
package com.alibaba.wireless.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;

import com.alibaba.lst.wireless.core.ApplicationProvider;
import com.alibaba.wireless.widgets.LstAlertDialog;

import java.util.ArrayList;

public class PermissionUtils {

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static void showPermissionDialog(final Context context, String[] permissions, String bizName,
                                            String rationalStr, final String explainTitle, final String explainContent,
                                            final PermissionCallback callback) {
        // A null context returns before any request, so the callback is never invoked.
        if (context == null) {
            return;
        }
        // The task uses the application context, while the explanation dialog below uses the
        // caller's context; an empty or null bizName becomes defaultBiz.
        com.taobao.runtimepermission.PermissionUtil.buildPermissionTask(ApplicationProvider.get(),
                permissions)
                .setRationalStr(rationalStr)
                .setShowRational(true)
                .setBizName(TextUtils.isEmpty(bizName) ? "defaultBiz" : bizName)
                .setTaskOnPermissionGranted(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }
                })
                .setTaskOnPermissionDenied(new Runnable() {

                    @Override
                    public void run() {
                        // The callback runs before the dialog, and the dialog still appears when
                        // callback is null.
                        if (callback != null) {
                            callback.onDenied();
                        }
                        // Outside touches and the close button are disabled, leaving the two
                        // buttons to close it.
                        LstAlertDialog alertDialog =  new LstAlertDialog.Builder(context)
                                .setOutsideTouchable(false)
                                .setHasCloseButton(false)
                                .setTitle(explainTitle, Gravity.CENTER)
                                .setMessage(explainContent, Gravity.LEFT)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Dismisses first, then opens the settings screen; any
                                        // change made there is not reported back to callback.
                                        goPermissionSetting(context);
                                    }
                                })
                                .create();
                        alertDialog.show();
                    }
                })
                .execute();
    }

    public static boolean checkPermissions(String[] permissions, Context context) {
        ArrayList<String> permissionList = new ArrayList<>();
        // Collects the denied permissions, but only the count matters: true means all were
        // granted, and an empty array also gives true.
        for (int i = 0; i < permissions.length; i++) {
            if (!checkPermissionGranted(permissions[i], context)) {
                permissionList.add(permissions[i]);
            }
        }
        return permissionList.size() == 0;
    }

    private static boolean checkPermissionGranted(String permission, Context context) {
        // Before Android 6.0 permissions are granted at install time, so each one counts as
        // granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void goPermissionSetting(Context context) {
        Intent intent = new Intent();
        // Same value as Settings.ACTION_APPLICATION_DETAILS_SETTINGS; the package URI points at
        // this app's own details page.
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs the new-task flag on Android.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
