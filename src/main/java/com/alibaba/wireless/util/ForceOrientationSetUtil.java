/*
 * Resets the requested screen orientation to unspecified for translucent or floating activities,
 * only on API level 26 (O), reaching platform internals by reflection. forceUnspecified passes
 * checkAndFix to the online switch orientationset_switch as its ifEmpty handler. checkAndFix reads
 * the activity's private mActivityInfo and asks the platform whether the window theme is
 * translucent or floating. If so, it overwrites screenOrientation and records a click event naming
 * the activity.
 */
package com.alibaba.wireless.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;

import com.alibaba.wireless.lst.onlineswitch.Handler;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.tracker.LstTracker;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ForceOrientationSetUtil {

    private static boolean isVersionO() {
        // Strict equality, so every level above or below O is left untouched.
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O;
    }

    public static void forceUnspecified(final Activity activity) {

        OnlineSwitch.check("orientationset_switch")
                .ifEmpty(new Handler() {
                    @Override
                    public Object handle() {
                        checkAndFix(activity);
                        return null;
                    }
                }).commit();
    }

    private static void checkAndFix(Activity activity) {
        if (activity == null) {
            return;
        }
        if(!isVersionO()){
            return;
        }
        try {
            // mActivityInfo is a private field of Activity. If reflection fails, the exception is
            // printed and nothing is changed.
            Field filed = Activity.class.getDeclaredField("mActivityInfo");
            filed.setAccessible(true);
            Object object = filed.get(activity);
            if (isTranslucentOrFloating(activity)) {
                fixOrientation(object);
                LstTracker.newClickEvent("ForceOrientationSetUtil")
                        .control("fixOrientation")
                        .property("name",activity.getLocalClassName())
                        .send();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isTranslucentOrFloating(Activity activity) {
        boolean isTranslucentOrFloating = false;
        try {
            // Loads the internal Window styleable array so the theme is read with the same
            // attributes the platform uses. Any reflection failure leaves the result false, so no
            // fix is applied.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = activity.obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (Boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // Recycled in finally so the TypedArray is released even when the reflective call
                // throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    private static void fixOrientation(Object activityInfo) {
        try {
            Field field = activityInfo.getClass().getDeclaredField("screenOrientation");
            if(field != null){
                field.setAccessible(true);
                // Writes straight into the ActivityInfo object held by the activity, so only that
                // activity instance is affected.
                field.setInt(activityInfo, ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                field.setAccessible(false);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
