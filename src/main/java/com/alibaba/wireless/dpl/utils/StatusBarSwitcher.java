/*
 * Makes an activity's content extend under a translucent or transparent status bar, then reserves
 * that strip with either a colored placeholder view or top padding. setActivityStatusBar finds a
 * LinearLayout at the top of the window. setStatusBar then inserts or updates a
 * StatusBarPlaceHolder as that layout's first child, sized to the status bar height.
 * setStatusBarColor also switches Lollipop and later to a transparent, window-drawn bar. Every
 * setter does nothing below KitKat because of the shared translucent flag, and status bar height
 * and icon contrast come from StatusBarUtil.
 */
package com.alibaba.wireless.dpl.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.R;

public class StatusBarSwitcher {
    /**
     * Holds -1, the same sentinel that setStatusBar replaces with the transparent resource color.
     */
    public static int STATUS_BAR_COLOR = -1;
    /**
     * Computed once at class load; the setters check it, so they are no-ops before KitKat.
     */
    private static boolean translucent = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

    public StatusBarSwitcher() {
    }

    public static void enableTranslucent(Activity activity, View view) {
        if(translucent) {
            if(view != null && activity != null) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    public static void setActivityStatusBar(Activity activity, boolean needPlaceHolder, int color) {
        setActivityStatusBar(activity, needPlaceHolder, color, false);
    }

    /**
     * The placeholder is applied only if a suitable LinearLayout is found, but the dark or light
     * content mode is set either way.
     */
    public static void setActivityStatusBar(Activity activity, boolean needPlaceHolder, int color, boolean enableDarkContent) {
        if(translucent && activity != null && activity.getWindow() != null) {
            ViewGroup statusBarParent = findViewToAddStatusBar(activity);
            if(statusBarParent != null) {
                setStatusBar(activity, statusBarParent, needPlaceHolder, color);
            }

            if(enableDarkContent) {
                StatusBarUtil.setDarkMode(activity);
            } else {
                StatusBarUtil.setLightMode(activity);
            }

        }
    }

    /**
     * Returns null when neither lookup yields a LinearLayout. Whenever the decor view is a
     * ViewGroup, the content-view result is discarded, even if the decor lookup itself returns
     * null.
     */
    public static ViewGroup findViewToAddStatusBar(Activity activity) {
        ViewGroup viewGroup = null;
        View contentView = activity.findViewById(android.R.id.content);
        if(contentView instanceof ViewGroup) {
            ViewGroup contentGroup = (ViewGroup)contentView;
            viewGroup = findFirstLinearLayout(contentGroup);
        }

        // the decor view, when it is a ViewGroup, takes precedence over the content view
        View decorView = activity.getWindow().getDecorView();
        if(decorView instanceof ViewGroup) {
            ViewGroup decorGroup = (ViewGroup)decorView;
            viewGroup = findFirstLinearLayout(decorGroup);
        }

        return viewGroup;
    }

    /**
     * Searches one level only: the group itself if it is a LinearLayout, otherwise its first child
     * if that is one, otherwise null. An empty group yields null.
     */
    public static LinearLayout findFirstLinearLayout(ViewGroup viewGroup) {
        if(viewGroup instanceof LinearLayout) {
            return (LinearLayout)viewGroup;
        } else {
            int childCount = viewGroup.getChildCount();
            return childCount > 0 && viewGroup.getChildAt(0) instanceof LinearLayout?(LinearLayout)viewGroup.getChildAt(0):null;
        }
    }

    /**
     * Overwrites all four paddings and sets only the top, to the status bar height, so any
     * existing left, right or bottom padding on the view is lost.
     */
    public static void setStatusBarViaTopPadding(Activity activity, View view) {
        if(translucent && view != null && activity != null) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            setStatusBarColor(activity.getWindow());
            view.setPadding(0, getStatusBarHeight(activity), 0, 0);
        }
    }

    /**
     * Keeps at most one placeholder by checking only child 0. An existing StatusBarPlaceHolder
     * there is shown or hidden and recolored, so repeated calls don't stack views; a new one is
     * inserted at index 0 only when needed. A color of -1, which is also the int value of opaque
     * white, is replaced by the transparent resource color.
     */
    public static void setStatusBar(Activity activity, ViewGroup viewGroup, boolean needPlaceHolder, int color) {
        if(translucent && viewGroup != null && activity != null) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if(color == -1) {
                color = activity.getResources().getColor(R.color.transparent);
            }

            View placeHolder = viewGroup.getChildAt(0);
            if(placeHolder instanceof StatusBarPlaceHolder) {
                // Hiding leaves the translucent flag added above in place.
                if(!needPlaceHolder) {
                    placeHolder.setVisibility(View.GONE);
                } else {
                    placeHolder.setVisibility(View.VISIBLE);
                    setStatusBarColor(activity.getWindow());
                    placeHolder.setBackgroundColor(color);
                }

            } else if(needPlaceHolder) {

                setStatusBarColor(activity.getWindow());
                StatusBarPlaceHolder newPlaceHolder = new StatusBarPlaceHolder(activity);
                // The height equals the status bar height, so the layout's remaining children
                // start just below the bar.
                newPlaceHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity)));
                newPlaceHolder.setBackgroundColor(color);
                viewGroup.addView(newPlaceHolder, 0);
            }
        }
    }

    /**
     * On Lollipop and later, swaps the translucent flag for a fully transparent, window-drawn
     * status bar while layout still extends under it, so a placeholder behind the bar supplies the
     * visible color. On KitKat only the translucent flag stays in effect.
     */
    private static void setStatusBarColor(Window window) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }

    public static void setStatusBarAndPadding(Activity activity, ViewGroup view, boolean needPlaceHolder, int color) {
        setStatusBar(activity, view, needPlaceHolder, color);
        // Runs after setStatusBar and pads the same group's top by the status bar height, so the
        // space is reserved by padding even when needPlaceHolder is false.
        setStatusBarViaTopPadding(activity, view);
    }

    /**
     * Marker type: setStatusBar recognises a placeholder it inserted earlier only by this class at
     * child index 0.
     */
    public static class StatusBarPlaceHolder extends View {
        public StatusBarPlaceHolder(Context context) {
            super(context);
        }

        public StatusBarPlaceHolder(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
