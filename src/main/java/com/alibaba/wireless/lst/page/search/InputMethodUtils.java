/*
 * Static helpers that hide or show the soft keyboard for an Activity through InputMethodManager.
 */
package com.alibaba.wireless.lst.page.search;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class InputMethodUtils {

    /**
     * Hides only when the input method is active and a view has focus, using that view's window
     * token; HIDE_NOT_ALWAYS leaves a keyboard that was force-shown open.
     */
    public static void closeSoftKeyboard(Activity activity) {
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Uses the decor view's token, so it works without a focused view, with no hide flags.
     */
    public static void hideSoftinput(Activity activity) {
        ((InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(activity.getWindow().getDecorView()
                        .getWindowToken(), 0);
    }

    /**
     * Shows the keyboard only if the EditText accepts focus; if showSoftInput returns false, the
     * window's soft input mode is set to visible as a fallback.
     */
    public static void showSoftinput(Activity context, EditText view) {
        if (view.requestFocus()) {
            InputMethodManager manager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (!manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)) {
                context.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            }
        }
    }
}
