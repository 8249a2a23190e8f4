/*
 * Shows short or long toasts through one shared static Toast, so a new message replaces the text
 * of the current toast instead of stacking a second one. The toast is created from the application
 * context on first use and reused by all four show methods. cancelToast releases it, after which
 * the next call creates a new one. Empty text or a null context shows nothing.
 */
package com.alibaba.triver.kit.api.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

public class TriverToastUtils {
    private static final String TAG = "TriverToastUtils";
    /**
     * Shared by every call; null before the first show and again after cancelToast.
     */
    private static Toast sToast;

    public static void showToast(Context context, CharSequence text) {
        if (!TextUtils.isEmpty(text) && context != null) {
            if (sToast == null) {
                // Built from the application context, so the static field keeps no reference to an
                // Activity.
                sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            } else {
                sToast.setText(text);
            }
            sToast.setDuration(Toast.LENGTH_SHORT);
            sToast.show();
        }
    }

    public static void showLongToast(Context context, CharSequence text) {
        if (!TextUtils.isEmpty(text) && context != null) {
            if (sToast == null) {
                // Created with LENGTH_SHORT, but the duration is set to LENGTH_LONG below, which
                // the reuse path needs anyway.
                sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            } else {
                sToast.setText(text);
            }
            sToast.setDuration(Toast.LENGTH_LONG);
            sToast.show();
        }
    }

    /**
     * Resolves the resource string first. Any exception during lookup or display, such as an
     * unknown id, is caught and logged under TAG, and nothing is shown.
     */
    public static void showToast(Context context, int resId) {
        if (context != null && context.getResources() != null) {
            try {
                CharSequence text = context.getResources().getString(resId);
                if (!TextUtils.isEmpty(text)){
                    if (sToast == null) {
                        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                    } else {
                        sToast.setText(text);
                    }
                    sToast.setDuration(Toast.LENGTH_SHORT);
                    sToast.show();
                }
            } catch (Exception e) {
                RVLogger.w(TAG,e.getMessage());
            }
        }
    }

    public static void showLongToast(Context context, int resId) {
        if (context != null && context.getResources() != null) {
            try {
                CharSequence text =  context.getResources().getString(resId);
                if (!TextUtils.isEmpty(text)){
                    if (sToast == null) {
                        sToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
                    } else {
                        sToast.setText(text);
                    }
                    sToast.setDuration(Toast.LENGTH_LONG);
                    sToast.show();
                }
            } catch (Exception e) {
                RVLogger.w(TAG,e.getMessage());
            }
        }
    }

    /**
     * Hides the current toast and drops it, so the next show creates a new instance.
     */
    public static void cancelToast() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }

}
