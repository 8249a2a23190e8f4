/*
 * Moves a source observable's subscription to the IO scheduler and its results to the Android main
 * thread, unless sync asks to leave it unchanged.
 */
package com.alibaba.wireless.lst.page.category;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class Rx {
    public static <T> Observable<T> net(Observable<T> source) {
        return net(source, false);
    }

    public static <T> Observable<T> net(Observable<T> source, boolean sync) {
        return sync ? source : source.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
