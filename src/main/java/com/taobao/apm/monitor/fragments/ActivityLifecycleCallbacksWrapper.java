/*
 * Adapts a compat activity callback to the platform's Application.ActivityLifecycleCallbacks
 * interface. Each platform event is forwarded unchanged to the wrapped object. Equality is tied to
 * the identity of that wrapped object, so a wrapper built later around the same compat callback
 * can stand in for the registered one.
 */
package com.taobao.apm.monitor.fragments;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Holds one compat callback and passes each of the seven platform activity events to the
 * same-named method on it, with the same arguments.
 */
class ActivityLifecycleCallbacksWrapper implements Application.ActivityLifecycleCallbacks {

    /**
     * Set once in the constructor and never reassigned; a null value would make every forwarded
     * call and hashCode throw NullPointerException.
     */
    private ActivityLifecycleCallbacksCompat activityLifecycleCallbacksCompat;

    public ActivityLifecycleCallbacksWrapper(ActivityLifecycleCallbacksCompat activityLifecycleCallbacksCompat) {
        this.activityLifecycleCallbacksCompat = activityLifecycleCallbacksCompat;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityLifecycleCallbacksCompat.onActivityCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activityLifecycleCallbacksCompat.onActivityStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activityLifecycleCallbacksCompat.onActivityResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        activityLifecycleCallbacksCompat.onActivityPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityLifecycleCallbacksCompat.onActivityStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        activityLifecycleCallbacksCompat.onActivitySaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityLifecycleCallbacksCompat.onActivityDestroyed(activity);
    }

    /**
     * Two wrappers are equal exactly when they hold the very same compat object (reference
     * comparison, not its equals), so unregistering with a fresh wrapper around the same callback
     * matches the registered one.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActivityLifecycleCallbacksWrapper)) {
            return false;
        }
        return ((ActivityLifecycleCallbacksWrapper) o).activityLifecycleCallbacksCompat == activityLifecycleCallbacksCompat;
    }

    /**
     * Consistent with equals: wrappers around the same compat object yield the same hash because
     * they share that object's hashCode.
     */
    @Override
    public int hashCode() {
        return activityLifecycleCallbacksCompat.hashCode();
    }
}
