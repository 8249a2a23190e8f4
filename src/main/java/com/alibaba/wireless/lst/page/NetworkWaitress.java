/*
 * Runs one network request at a time and, if a loading callback is set, reports progress and a
 * timeout based on the network type. Callers set the request and callbacks through the chained
 * setters, then call go. Success or error clears loading, while a once-per-second ticker on the
 * main thread reports the network type after the first second and fires the timeout on its last
 * tick. destroy cancels both subscriptions and clears every callback, so the callbacks must be set
 * again before reuse.
 */
package com.alibaba.wireless.lst.page;

import com.alibaba.wireless.lst.page.category.Rx;
import com.alibaba.wireless.util.NetWorkUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NetworkWaitress<T> {
    Observable<T> request;
    Action1 onload;
    Action1 success;
    Action1 error;
    Action1 timeout;
    /**
     * True from go until the request succeeds, fails or destroy runs; go is ignored while it is
     * true.
     */
    public boolean loading;

    Subscription subscription;
    Subscription timeSubscription;

    public void destroy() {
        if (timeSubscription != null && !timeSubscription.isUnsubscribed()) {
            timeSubscription.unsubscribe();
            timeSubscription = null;
        }

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }

        success = null;
        error = null;
        timeout = null;
        onload = null;
        loading = false;
    }

    public NetworkWaitress request(Observable<T> request) {
        this.request = request;
        return this;
    }


    public NetworkWaitress onLoading(Action1<String> onload) {
        this.onload = onload;
        return this;
    }

    public NetworkWaitress onTimeout(Action1 run) {
        this.timeout = run;
        return this;
    }

    public NetworkWaitress onSuccess(Action1 run) {
        this.success = run;
        return this;
    }

    public NetworkWaitress onError(Action1 run) {
        this.error = run;
        return this;
    }

    public void go(boolean force) {
        if (loading) {
            return;
        }
        loading = true;
        // Cancels any ticker left from an earlier call, so two tickers never run together.
        if (timeSubscription != null) {
            timeSubscription.unsubscribe();
            timeSubscription = null;
        }
        this.subscription = Rx.net(request, force).subscribe(new Action1<T>() {
            @Override
            public void call(T t) {
                if (success != null) {
                    success.call(t);
                }
                loading = false;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if (error != null) {
                    error.call(throwable);
                }
                loading = false;
            }
        });

        // Without an onLoading callback no ticker starts, so onTimeout never fires in that case.
        if (onload == null) {
            return;
        }

        final String network = NetWorkUtils.getNetWork();
        // On 2g, times is 25 and the last tick value is 24, reached 25 seconds after go; on any
        // other network, 15 ticks end at value 14 after 15 seconds.
        int times = network.equals("2g") ? 25 : 15;
        final int maxTimesOfWaiting = times - 1;

        this.timeSubscription = Observable.interval(1000, 1000, TimeUnit.MILLISECONDS)
                .take(times)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long time) {
                        if (loading) {
                            if (time == 0) {
                                if (onload != null) {
                                    // The callback gets the network name upper-cased with none
                                    // removed: for example, 2g becomes 2G and none becomes an
                                    // empty string.
                                    onload.call(network.replace("none", "").toUpperCase());
                                }
                            }

                            if (time == maxTimesOfWaiting) {
                                if (timeout != null) {
                                    timeout.call(null);
                                }
                                // destroy also unsubscribes the request, so a response arriving
                                // after the timeout is never delivered.
                                destroy();
                            }
                        } else {
                            // If the request has already finished, the next tick stops the ticker
                            // and clears the callbacks.
                            destroy();
                        }
                    }
                });
    }

    public void go() {
        go(false);
    }
}
