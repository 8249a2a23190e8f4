/*
 * A Subscriber base that ignores items and completion and sends errors to one static listener.
 * setDefaultErrorListener stores that listener, turns on assembly tracking and installs the
 * listener as RxJavaHooks' global error handler. Until it is called, errors that reach onError are
 * dropped.
 */
package com.alibaba.wireless.lst.common.rx;

import rx.Subscriber;
import rx.functions.Action1;
import rx.plugins.RxJavaHooks;

public class SubscriberAdapter<T> extends Subscriber<T> {
    private static ErrorListener sErrorListener;

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        if(sErrorListener != null) {
            sErrorListener.onError(e);
        }
    }

    @Override
    public void onNext(T t) {

    }

    public interface ErrorListener {
        void onError(Throwable e);
    }

    public static void setDefaultErrorListener(ErrorListener listener) {
        RxJavaHooks.enableAssemblyTracking();
        sErrorListener = listener;
        // The hook reads the static field each time it fires, so a later call replaces the
        // listener for both paths.
        RxJavaHooks.setOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                if(sErrorListener != null) {
                    sErrorListener.onError(throwable);
                }
            }
        });
    }
}
