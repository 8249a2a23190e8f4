/*
 * Reports screen and window geometry for the app's active page: pixel ratio, raw screen size in
 * pixels, screen and window size in density-independent units, status and title bar heights, and
 * whether the title is transparent. Every call recomputes the values, except the status and title
 * bar heights, which are cached on the instance after their first non-zero result. Window height
 * prefers the measured height of the rendered view. Otherwise getHeight estimates it from the
 * display height minus the navigation, title, status and tab bars.
 */
package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ViewUtils;
import com.alibaba.ariver.commonability.core.util.NavigationBarCompat;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.DynamicFieldGroup;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Dynamic Fields for onSystemInfo
 */

public class ViewPropFieldGroup extends DynamicFieldGroup {

    private static final String TAG = "CommonAbility#ViewPropFieldGroup";
    private static final String SCREEN = "screen";
    private static final String SCREEN_HEIGHT = "screenHeight";
    private static final String SCREEN_WIDTH = "screenWidth";
    private static final String PIXEL_RATIO = "pixelRatio";
    private static final String WINDOW_HEIGHT = "windowHeight";
    private static final String WINDOW_WIDTH = "windowWidth";
    private static final String TRANSPARENT_TITLE = "transparentTitle";
    private static final String TITLE_BAR_HEIGHT = "titleBarHeight";
    private static final String STATUS_BAR_HEIGHT = "statusBarHeight";

    
    /**
     * Zero means not yet computed. A zero result is never cached, so it is recomputed on every
     * call.
     */
    private int mStatusBarHeight = 0;
    private int mTitleBarHeight = 0;


    @Override
    public List<String> getFieldNames() {
        List<String> names = new ArrayList<>(9);
        names.add(SCREEN);
        names.add(SCREEN_HEIGHT);
        names.add(SCREEN_WIDTH);
        names.add(PIXEL_RATIO);
        names.add(WINDOW_HEIGHT);
        names.add(WINDOW_WIDTH);
        names.add(TITLE_BAR_HEIGHT);
        names.add(STATUS_BAR_HEIGHT);
        names.add(TRANSPARENT_TITLE);
        return names;
    }


    @Override
    public void putFieldValues(Context context, App app, Map<String, Object> msg) {

        // Without an app nothing is written, so any requested keys from this group stay absent.
        if (app == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        float density = dm.density;
        msg.put(PIXEL_RATIO, density);


        // window height comes from the rendered view if available, otherwise it is calculated
        Page page = app.getActivePage() != null ? app.getActivePage() : null;
        // Start parameters come from the active page when it has them, and otherwise from the app.
        Bundle startParams = page != null && page.getStartParams() != null ? page.getStartParams() : app.getStartParams();
        boolean isTransparentTitle = ViewUtils.isTransparentTitle(startParams, startParams.getString("transparentTitle"));
        msg.put(TRANSPARENT_TITLE,isTransparentTitle);

        msg.put(TITLE_BAR_HEIGHT, getTitleBarHeight(context, app));
        msg.put(STATUS_BAR_HEIGHT, getStatusBarHeight(context));


        msg.put(SCREEN_HEIGHT, dm.heightPixels);
        msg.put(SCREEN_WIDTH, dm.widthPixels);

        JSONObject screen = new JSONObject();
        // Pixels are converted to dp and rounded, e.g. 1080 px at density 2.75 is 392.7, which
        // rounds to 393.
        screen.put("width", Integer.valueOf(Math.round(dm.widthPixels / density)));
        screen.put("height", Integer.valueOf(Math.round(dm.heightPixels / density)));
        msg.put(SCREEN, screen);

        // Window width is always the full screen width in dp; only the height is adjusted for
        // bars.
        msg.put(WINDOW_WIDTH, Math.round(dm.widthPixels / density));

        int  windowHeight = 0;

        // A view height of 0 means the view has not been laid out, so the estimate is used
        // instead.
        if (page != null && page.getRender() != null && page.getRender().getView() != null && page.getRender().getView().getHeight() != 0) {
            RVLogger.d(TAG, "use webView height");
            // For example, a 2000 px view at density 2.75 gives 727 dp.
            windowHeight = Math.round(page.getRender().getView().getHeight() / density);
        } else {
            RVLogger.d(TAG, "use calculate height");
            windowHeight = getHeight(context, app, startParams, isTransparentTitle);
        }

        msg.put(WINDOW_HEIGHT, windowHeight);

    }

    /**
     * Returns an estimated window height in dp. The starting point is the usable display height,
     * from which the title, status and tab bar heights are subtracted according to the start
     * parameters.
     */
    private int getHeight(Context context, App app, Bundle startParams, boolean isTransparentTitle) {


        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        String enableTabBar = startParams.getString("enableTabBar");
        // The tab bar counts only when enableTabBar is exactly "YES".
        boolean isHasTabBar = TextUtils.equals(enableTabBar,"YES");

        // A missing nxNavigationBarStatus reads as 0, which getHeightPixels treats as the
        // navigation bar not shown by default.
        int heightPixels = getHeightPixels(dm, context, startParams.getInt("nxNavigationBarStatus"));

        int tempWindowHeight = Math.round(heightPixels / dm.density);



        // In fullscreen mode or with a transparent title, the title and status bar heights are not
        // subtracted.
        if (startParams.getBoolean("fullscreen", false) || isTransparentTitle) {

        } else {
            // For example, 780 dp minus a 48 dp title bar and a 24 dp status bar leaves 708.
            tempWindowHeight = tempWindowHeight - (getTitleBarHeight(context, app) + getStatusBarHeight(context));
            RVLogger.d(TAG, "No fullScreen:" + tempWindowHeight);
        }


        // The tab bar is subtracted only on the app's first page. Its measure spec is decoded to
        // pixels with MeasureSpec.getSize and then converted to dp.
        if (isHasTabBar && app.isFirstPage()) {
            int tabBarHeight = View.MeasureSpec.getSize(app.getAppContext().getViewSpecProvider().getTabBarHeightSpec());
            tempWindowHeight = tempWindowHeight - Math.round(tabBarHeight / dm.density);
            RVLogger.d(TAG, "has tabBar:" + tempWindowHeight);
        }

        return tempWindowHeight;

    }



    /**
     * Returns a height in pixels. It falls back to dm.heightPixels for a null context, a physical
     * navigation bar, or API levels below 17, where getRealMetrics is unavailable.
     */
    private int getHeightPixels(DisplayMetrics dm, Context context, int state) {

        int heightPixels = dm.heightPixels;
        if (context == null) {
            return heightPixels;
        }

        if (NavigationBarCompat.hasPhysicalNavigationBar(context)) {
            RVLogger.d(TAG, "has physical NavigationBar");
            return heightPixels;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return heightPixels;
        }

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        // NavigationBarCompat's default-shown flag is set from the state before it is asked
        // whether a virtual bar is visible.
        NavigationBarCompat.setDefaultNavigatorShown(state == 1);
        boolean hasVirtualNavigationBar = NavigationBarCompat.hasVirtualNavigationBar(context);
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getRealMetrics(realDisplayMetrics);

        // Real metrics span the whole display. When the virtual bar is visible its height is
        // removed, e.g. 2340 − 126 = 2214 px.
        if (!hasVirtualNavigationBar) {
            heightPixels = realDisplayMetrics.heightPixels;
            RVLogger.d(TAG, "navigationBar is hiding");
        } else {
            heightPixels = realDisplayMetrics.heightPixels - NavigationBarCompat.getHeight(context);
            RVLogger.d(TAG, "navigationBar is showing");
        }

        return heightPixels;
    }


    private int getStatusBarHeight(Context context) {

        if (mStatusBarHeight != 0) {
            return mStatusBarHeight;
        }

        if (context == null ) {
            return 0;
        }

        int result = 0;
        // The platform dimen "status_bar_height" is looked up by name. An id of 0 means it is
        // absent, and the method returns 0 without caching.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            int dimension = context.getResources().getDimensionPixelSize(resourceId);
            float density = context.getResources().getDisplayMetrics().density;
            // Pixels are converted to dp, e.g. 66 px at density 2.75 gives 24.
            result = Math.round(dimension / density);
            mStatusBarHeight = result;
        }

        return result;
    }


    private int getTitleBarHeight(Context context, App app) {

        if (mTitleBarHeight != 0) {
            return mTitleBarHeight;
        }

        // When no view spec provider is available the method returns 0, which is not cached.
        if (context == null || app.getAppContext() == null || app.getAppContext().getViewSpecProvider() == null ) {
            return 0;
        }

        int dimension = app.getAppContext().getViewSpecProvider().getTitleBarRawHeight();
        float density = context.getResources().getDisplayMetrics().density;
        // The raw title bar height in pixels is divided by density and rounded, in the same way as
        // the status bar height.
        int result = Math.round(dimension / density);
        mTitleBarHeight = result;
        return mTitleBarHeight;

    }


}
