/*
 * Registers one application-wide lifecycle callback on the first successful init and passes each
 * Activity destruction to every Callback added through addCallback. Callbacks can be added before
 * or after init, but they only hear of destructions once init has succeeded.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells TinyUI's parts when any Activity of the app is destroyed, so state kept per Activity
 * (plugins, event listeners) is dropped.
 */
public class ActivityDestroyListener {

    public interface Callback {
        void onDestroy(Activity activity);
    }

    private static final List<Callback> sCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Guarded by the synchronized init, so a second call never registers a second lifecycle
     * callback.
     */
    private static boolean sInited;

    public static synchronized void init(Context context) {
        // When the application context is not an Application, sInited stays false, so a later call
        // with another context can still register.
        if (sInited || !(context.getApplicationContext() instanceof Application)) {
            return;
        }
        sInited = true;
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        // The copy-on-write list lets callbacks be added while this loop runs; the
                        // loop sees only the callbacks present when it began.
                        for (Callback callback : sCallbacks) {
                            callback.onDestroy(activity);
                        }
                    }
                });
    }

    public static void addCallback(Callback callback) {
        sCallbacks.add(callback);
    }
}
