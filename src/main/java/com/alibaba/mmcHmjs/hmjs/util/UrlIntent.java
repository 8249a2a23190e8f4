/*
 * Builds a parameter bundle for a page URL and opens it in SmartWindvaneActivity through
 * RouterUtils. The nested Builder collects the URL (also stored under "URL") and int or string
 * extras into one Bundle, and build() copies its bundle, context and URL into a new UrlIntent.
 * jump() first checks the single-top flag: when the foreground activity is a SmartWindvaneActivity
 * already showing the same URL, that activity is told of a new intent instead of a second one
 * being started.
 */
package com.alibaba.mmcHmjs.hmjs.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.mmcHmjs.hmjs.common.SmartWindvaneActivity;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.ActivityInfoProvider;

/**
 * 跳转
 */
public class UrlIntent {
    private Bundle extras;
    private String url;
    private Context context;
    public static final int FLAG_SINGLE_TOP = 1;
    public static final String EXTRA_FLAGS = "EXTRA_FLAGS";
    public static final String EXTRA_BACK_ACTION = "EXTRA_BACK_ACTION";
    public static final String EXTRA_SHOW_CLOSE = "EXTRA_SHOW_CLOSE";
    public static final String BACK_ACTION_FINISHALL = "BACK_ACTION_FINISHALL";
    private static final String TAG = "UrlIntent";

    private UrlIntent() {
    }

    /**
     * Reads the flag bits stored by Builder.flags; if no flags were set, Bundle.getInt yields 0,
     * so no flag is on.
     */
    public int flags() {
        return this.extras.getInt(EXTRA_FLAGS);
    }

    public void jump() {
        // Example: flags 1 matches FLAG_SINGLE_TOP and checks the top activity; flags 2 gives 2 &
        // 1 = 0 and goes straight to starting a new activity.
        if ((this.flags() & FLAG_SINGLE_TOP) != 0) {
            Activity topActivity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
            Log.d(TAG, "topActivity :" + topActivity);
            if (topActivity != null && topActivity instanceof SmartWindvaneActivity) {

                SmartWindvaneActivity smartWindvaneActivity = (SmartWindvaneActivity) topActivity;
                // TextUtils.equals compares the strings by content and treats two nulls as equal.
                if (TextUtils.equals(smartWindvaneActivity.getUrl(), url)) {
                    //onNewIntent
                    smartWindvaneActivity.onNewIntent();
                    return;
                }
            }
        }

        dumpExtras();
        RouterUtils.jumpToActivity(context, SmartWindvaneActivity.class, extras);
    }

    private void dumpExtras() {
        for (String key : extras.keySet()) {
            Log.d(TAG, "[" + key + "] = " + extras.get(key));
        }
        // The throwable is logged only so the call stack that led to this jump appears next to the
        // dumped extras.
        Log.d(TAG,"",new Throwable());
    }

    public static class Builder {
        private Bundle extras;
        private String url;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder url(String url) {
            extra("URL", url);
            this.url = url;
            return this;
        }

        public Builder flags(int flags) {
            // Stored under EXTRA_FLAGS, so flags() reads the value back.
            extra(EXTRA_FLAGS, flags);
            return this;
        }

        public Builder extra(String key, int value) {
            if (extras == null) {
                extras = new Bundle();
            }

            extras.putInt(key, value);
            return this;
        }

        public Builder extra(String key, String value) {
            if (extras == null) {
                extras = new Bundle();
            }

            extras.putString(key, value);
            return this;
        }

        /**
         * Rejects a null or empty URL; the bundle is handed over by reference, so extras added
         * through this Builder after build() also reach the built UrlIntent.
         */
        public UrlIntent build() {
            if (TextUtils.isEmpty(url)) {
                throw new RuntimeException("url cannot be empty");
            }

            UrlIntent ret = new UrlIntent();
            ret.extras = this.extras;
            ret.context = this.context;
            ret.url = this.url;

            return ret;
        }
    }
}
