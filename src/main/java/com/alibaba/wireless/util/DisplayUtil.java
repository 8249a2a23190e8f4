/*
 * Converts between dp and pixels, reads screen metrics, scales sizes against a 480-pixel reference
 * width, hides the soft keyboard and checks whether the foreground task belongs to this app. Most
 * methods read the Application from AppUtil, so AppUtil must already hold it when they are called.
 */
package com.alibaba.wireless.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class DisplayUtil {
    public static int dipToPixel(float f) {

        final float scale = AppUtil.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest instead of truncating: 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5 rather than 4.
        return (int) (f * scale + 0.5f);
    }

    public static int pixelToDip(float f) {

        final float scale = AppUtil.getApplication().getResources().getDisplayMetrics().density;
        return (int) (f / scale + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) AppUtil.getApplication().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getDensityDpi() {
        return AppUtil.getApplication().getResources().getDisplayMetrics().densityDpi;
    }

    public static int getScreenHeight() {
        return AppUtil.getApplication().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return AppUtil.getApplication().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScaleWidth(int i) {
        // Multiplies before dividing to keep integer precision, then caps at the screen width. On
        // a 1080-pixel screen, 240 gives 540, and 600 gives 1350, which is capped to 1080.
        int ret = i * getScreenWidth() / 480;
        if (ret > getScreenWidth()) {
            ret = getScreenWidth();
        }
        return ret;
    }

    public static int getScaleHeight(int i) {
        return i * getScreenWidth() / 480;
    }

    public static void closeBoard(Context ctx, View viewToken) {
        // viewToken must be attached to a window, since its window token tells the input method
        // which window's keyboard to hide.
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewToken.getWindowToken(), 0);
    }

    public static boolean isCurrentSys() {
        ActivityManager am = (ActivityManager) AppUtil.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // Only the topmost task is requested. A missing task, top activity, class name or package
        // name counts as false. Otherwise the answer is a prefix match of the top activity's class
        // name against this app's package name.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks.isEmpty()) {
            return false;
        }
        ActivityManager.RunningTaskInfo info = tasks.get(0);
        ComponentName component = info.topActivity;
        if (component == null) {
            return false;
        }
        String activityCalss = component.getClassName();
        if (TextUtils.isEmpty(activityCalss)) {
            return false;
        }
        String packageName = AppUtil.getApplication().getPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        if (activityCalss.startsWith(packageName) == false) {
            return false;
        }
        return true;
    }

    /**
     * 根据比例获取一个数值
     *
     * @param originWidth   参照的原始宽度
     */
    public static int getValueFormRatio(int inputvalue, int originWidth, int translateSize) {
        // Multiplies first so truncation happens once: inputvalue 100, originWidth 750 and
        // translateSize 1080 give 108000 / 750 = 144. originWidth 0 throws ArithmeticException.
        return translateSize * inputvalue / originWidth;
    }

}
