/*
 * A WindVane web page whose URL comes from the Intent's "URL" extra and whose back behaviour can
 * be set per launch. Releasing the back key always goes through onBackPressed. That either defers
 * to the base behaviour or, when EXTRA_BACK_ACTION is BACK_ACTION_FINISHALL, finishes every
 * activity in the tracked activity stack.
 */
package com.alibaba.mmcHmjs.hmjs.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.windvane.WindvaneActivity;

import java.util.Stack;

public class SmartWindvaneActivity extends WindvaneActivity {

    private static final String TAG = "SmartWindvaneActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        intent.getBooleanExtra("EXTRA_SHOW_CLOSE", false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public String getUrl() {
        // Returns null when the launching Intent has no URL extra.
        return getIntent().getStringExtra("URL");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.d(TAG, "event is cancel : " + event.isCanceled() + " is tracking " + event.isTracking());
        // Back is consumed on key-up and reports true. Any other key returns false without
        // reaching the base handler.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        if (TextUtils.equals(getIntent().getStringExtra("EXTRA_BACK_ACTION"), "BACK_ACTION_FINISHALL")) {
            Stack<Activity> activityStack = ActivityInfoProvider.getInstance().getActivityStack();
            // Pop drains the shared stack returned by ActivityInfoProvider, finishing activities
            // from the top down until it is empty.
            while (!activityStack.empty()) {
                Activity activity = activityStack.pop();
                Log.d(TAG, "class: " + activity.getClass().getSimpleName() + "  finished");
                activity.finish();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void onNewIntent() {
    }
}
