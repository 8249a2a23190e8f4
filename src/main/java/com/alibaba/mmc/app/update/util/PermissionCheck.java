/*
 * Checks whether the app may draw over other apps and, when it may not, opens the overlay settings
 * and asks the user to allow it. checkPermission, the only public entry, acts only on Android Q
 * and later, where the check takes the O-and-later branch. The other branches cover older
 * versions: reflection on AppOpsManager between KitKat and M, and Settings.canDrawOverlays from M.
 */
package com.alibaba.mmc.app.update.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * PermissionCheck 检查悬浮窗口权限
 *
 */

public class PermissionCheck {
    /**
     * Below KitKat it always returns true. Between KitKat and M, AppOpsManager is reached by
     * reflection, and any reflection failure or a non-String service name returns false.
     */
    private static boolean checkFloatPermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            try {
                Class<?> cls = Class.forName("android.content.Context");
                Field appOpsServiceField = cls.getDeclaredField("APP_OPS_SERVICE");
                appOpsServiceField.setAccessible(true);
                Object obj = appOpsServiceField.get(cls);
                if (!(obj instanceof String)) {
                    return false;
                }
                String appOpsServiceName = (String) obj;
                obj = cls.getMethod("getSystemService", String.class).invoke(context, appOpsServiceName);
                cls = Class.forName("android.app.AppOpsManager");
                Field modeAllowedField = cls.getDeclaredField("MODE_ALLOWED");
                modeAllowedField.setAccessible(true);
                Method checkOp = cls.getMethod("checkOp", Integer.TYPE, Integer.TYPE, String.class);
                int result = (Integer) checkOp.invoke(obj, 24, Binder.getCallingUid(), context.getPackageName());
                return result == modeAllowedField.getInt(cls);
            } catch (Exception e) {
                return false;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            if (appOpsManager == null) {
                return false;
            }
            int mode = appOpsManager.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), context.getPackageName());
            // Both conditions must hold. For example, canDrawOverlays true with mode MODE_ERRORED
            // gives false.
            return Settings.canDrawOverlays(context) && (mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED);
        } else {
            return Settings.canDrawOverlays(context);
        }

    }

    /**
     * Below Q nothing is checked. When permission is missing, settings open first and then the
     * toast appears.
     */
    public static void checkPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!checkFloatPermission(context)) {
                requestSettingCanDrawOverlays(context);
                Toast.makeText(context, "请点击允许当前应用，显示在其他应用上层！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * From O the general overlay settings screen opens without a package. From M up to O it
     * targets this package. Below M nothing happens.
     */
    private static void requestSettingCanDrawOverlays(Context context) {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) {//8.0以上
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            context.startActivity(intent);
        } else if (sdkInt >= Build.VERSION_CODES.M) {//6.0以上
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivity(intent);
        }
    }
}
