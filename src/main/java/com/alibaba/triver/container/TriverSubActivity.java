package com.alibaba.triver.container;

import android.app.Activity;

import com.alibaba.triver.TriverActivity;

/**
 * The translucent container, used when a mini app starts with its loading page hidden: the page
 * below stays visible until the mini app draws.
 */
public class TriverSubActivity extends TriverActivity {

    /** The translucent variant of a container activity; every container shares this one. */
    public static Class<? extends Activity> getTranslucentActivityClazz(Class<? extends Activity> clazz) {
        return TriverSubActivity.class;
    }
}
