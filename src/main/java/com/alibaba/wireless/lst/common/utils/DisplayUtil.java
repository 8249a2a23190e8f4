package com.alibaba.wireless.lst.common.utils;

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

    /**
     * Display a pixel value by a dip value
     *
     * @param dip a dip value
     * @return a pixel value
     */
    public static int dipToPixel(float dip) {

        float scale = AppInfo.INSTANCE.application().getResources().getDisplayMetrics().density;
        // The +0.5 rounds half up for positive values: 3 dip at density 1.5 gives 4.5 + 0.5 = 5.
        // Negative values round toward zero.
        return (int) (dip * scale + 0.5f);
    }

    /**
     * Display a dip value by a pixel value
     *
     * @param pixel a pixel value
     * @return a dip value
     */
    public static int pixelToDip(float pixel) {

        float scale = AppInfo.INSTANCE.application().getResources().getDisplayMetrics().density;
        // Same rounding the other way: 15 px at density 1.5 gives 10.
        return (int) (pixel / scale + 0.5f);
    }

    /**
     * Display metrics
     *
     * @return a DisplayMetrics instance
     */
    public static DisplayMetrics getDisplayMetrics() {

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppInfo.INSTANCE.application().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Screen density in dpi
     */
    public static int getDensityDpi(){
    	
    	return AppInfo.INSTANCE.application().getResources().getDisplayMetrics().densityDpi;
    }
    
    /**
     * get screen height
     */
    public static int getScreenHeight() {
        return AppInfo.INSTANCE.application().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * get screen width
     */
    public static int getScreenWidth() {
        return AppInfo.INSTANCE.application().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     *
     * @param width 以屏幕宽度为480的设计图为基础
     */
    public static int getScaleWidth(int width) {
        // Scales from a design 480 wide and caps the result at the screen width. On a 1080 px
        // screen, 240 gives 540 and 600 gives 1080. Multiplying before dividing keeps precision
        // until the integer division.
        int fitWidth = getScreenWidth() * width / 480;
        if (fitWidth > getScreenWidth()) {
            return getScreenWidth();
        }

        return fitWidth;
    }

    /**
     *
     * @param height 以屏幕宽度为480的设计图为基础
     */
    public static int getScaleHeight(int height) {
        // Scales by screen width, not height, and has no cap. On a 1080 px wide screen, 100 gives
        // 225.
        return getScreenWidth() * height / 480;
    }

    /**
     * hide the soft keyboard
     *
     * @param context
     * @param view
     */
    public static void closeBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    /**
     * 当前应用是否位于前台
     */
    public static boolean isCurrentSys(){
    	// The app counts as in front when the top activity's class name starts with this package
    	// name.
    	ActivityManager am = (ActivityManager) AppInfo.INSTANCE.application().getSystemService(Context.ACTIVITY_SERVICE);
    	List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
    	if(runningTasks.isEmpty()){
    		return false;
    	}
    	ComponentName topActivity = runningTasks.get(0).topActivity;
    	if(topActivity !=null){
	    	String cName = topActivity.getClassName();
	    	if(!TextUtils.isEmpty(cName)){
	    		String packageName = AppInfo.INSTANCE.application().getPackageName();
	    		if(!TextUtils.isEmpty(packageName) && cName.startsWith(packageName)){
	    			return true;
	    		}
	    	}
    	}
    	return false;
    }

    /**
     * 获取换算后的值
     * a/b = val/c
     * @param a
     * @param b
     * @param c
     */
    public static int getValueFormRatio(int a, int b, int c){
        int val = 0;
        // Solves a/b = val/c for val, multiplying first. Integer division truncates, so a=1, b=3,
        // c=10 gives 3. b must not be 0.
        val = c*a/b;
        return val;
    }
}
