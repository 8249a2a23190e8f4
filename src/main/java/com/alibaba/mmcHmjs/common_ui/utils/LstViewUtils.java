/*
 * Walks the chain of ContextWrapper base contexts until it reaches an Activity, returning null for
 * the application context or for any chain without one.
 */
package com.alibaba.mmcHmjs.common_ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public class LstViewUtils {

    /**
     * The activity behind a (possibly wrapped) context, or null.
     */
    public static Activity getActivityOrNull(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // The loop ends when a base context is null or not a ContextWrapper, since instanceof
            // is false for both.
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
