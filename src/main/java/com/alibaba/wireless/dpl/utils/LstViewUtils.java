/*
 * Finds the Activity behind a Context or View by walking ContextWrapper base contexts.
 */
package com.alibaba.wireless.dpl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

public class LstViewUtils {

    /**
     * The Activity a context belongs to, unwrapping ContextWrappers; null if there is none.
     */
    public static Activity getActivityOrNull(Context context) {
        // An Activity is itself a ContextWrapper, so it is checked inside the loop; a base that is
        // not a wrapper, or null, ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static Activity getActivityOrNull(View view) {
        return view == null ? null : getActivityOrNull(view.getContext());
    }
}
