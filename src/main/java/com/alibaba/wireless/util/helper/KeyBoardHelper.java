/*
 * Static helpers that show or hide the soft keyboard through the system InputMethodManager, each
 * doing nothing when the view, context or manager is null. openSoftKeyboard makes the view
 * focusable and focused before asking for the keyboard. The closing helpers hide it through the
 * window token of a given view, or of an Activity's focused view.
 */
package com.alibaba.wireless.util.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardHelper {

    public static void showKeyBoard(View view, android.content.Context mContext) {
        if (view != null && mContext != null) {
            InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (m != null) {
                m.showSoftInput(view, 0);
            }
        }
    }

    public static void hiddleKeyBoard(View view, android.content.Context mContext) {
        if (view != null && mContext != null) {
            InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (m != null) {
                m.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    /**
     * Returns the manager's isActive() answer, and false when the context or manager is missing.
     */
    public static boolean isOpen(android.content.Context mContext) {
        if (mContext != null) {
            InputMethodManager m = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (m != null) {
                return m.isActive();
            }
        }
        return false;
    }

    private KeyBoardHelper() {
    }

    public static void openSoftKeyboard(View et) {
        if (et != null) {
            // Focus is granted and requested first so the keyboard has a focused target view.
            et.setFocusable(true);
            et.setFocusableInTouchMode(true);
            et.requestFocus();
            InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(et, 0);
            }

        }
    }

    /**
     * 隐藏键盘
     *
     * @param context
     */
    public static void closeSoftKeyboard(Context context) {
        if (context != null) {
            // Only an Activity can report a focused view, so any other context type does nothing.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.getCurrentFocus() != null)
                    closeSoftKeyboard(activity.getCurrentFocus());
            }
        }
    }

    /**
     * 关闭键盘
     *
     * @param et
     */
    public static void closeSoftKeyboard(View et) {
        // A view without a window token is not attached to a window, so there is nothing to hide
        // it from.
        if (null != et && null != et.getWindowToken()) {
            try {
                InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    //软键盘也可能没有打开
                    imm.hideSoftInputFromWindow(et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {

            }
        }

    }
}
