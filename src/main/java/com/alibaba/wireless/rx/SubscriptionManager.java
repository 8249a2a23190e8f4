/*
 * Holds RxJava subscriptions grouped by an owner key and ends an Activity's group when the
 * platform reports that Activity destroyed. get() lazily builds the single instance and registers
 * it for activity lifecycle callbacks. add() files subscriptions under their owner, and
 * onActivityDestroyed removes and unsubscribes the group. Both map operations run under the
 * instance lock.
 */
package com.alibaba.wireless.rx;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alibaba.wireless.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Keeps subscriptions per owner (an Activity) and ends them when that Activity is destroyed.
 */
public class SubscriptionManager implements Application.ActivityLifecycleCallbacks {

    private static SubscriptionManager sInstance;

    private final Map<Object, CompositeSubscription> subscriptions = new HashMap<Object, CompositeSubscription>();

    /**
     * Registration is tried only when the instance is first created, so the Application must be
     * available at the first call for destruction callbacks to arrive.
     */
    public static synchronized SubscriptionManager get() {
        if (sInstance == null) {
            sInstance = new SubscriptionManager();
            if (AppUtil.getApplication() != null) {
                AppUtil.getApplication().registerActivityLifecycleCallbacks(sInstance);
            }
        }
        return sInstance;
    }

    /**
     * A null subscription is ignored. Owners are matched by equals and hashCode, and the first
     * subscription for an owner creates its CompositeSubscription.
     */
    public synchronized void add(Object owner, Subscription subscription) {
        if (subscription == null) {
            return;
        }
        CompositeSubscription composite = subscriptions.get(owner);
        if (composite == null) {
            composite = new CompositeSubscription();
            subscriptions.put(owner, composite);
        }
        composite.add(subscription);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        CompositeSubscription composite;
        // The group is removed under the lock but unsubscribed outside it, so unsubscribe work
        // does not hold the monitor that add() needs. A later add() for the same Activity starts a
        // new group.
        synchronized (this) {
            composite = subscriptions.remove(activity);
        }
        if (composite != null) {
            composite.unsubscribe();
        }
    }

    /**
     * The remaining lifecycle callbacks do nothing; only destruction ends subscriptions.
     */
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
}
