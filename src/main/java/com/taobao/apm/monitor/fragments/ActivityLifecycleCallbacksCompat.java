/*
 * Seven activity lifecycle events, one method per event; LstApm's PageCollector implements it,
 * acts only on onActivityCreated and onActivityResumed, and leaves the other five empty.
 */
package com.taobao.apm.monitor.fragments;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity lifecycle events; ActivityLifecycleCallbacksWrapper registers one with the Application.
 */
public interface ActivityLifecycleCallbacksCompat {
    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);
}
