/*
 * RxJava helpers that unsubscribe only while still subscribed, and subscribe an Observable to a
 * new SubscriberAdapter, discarding the Subscription.
 */
package com.alibaba.wireless.util

import com.alibaba.wireless.lst.common.rx.SubscriberAdapter

import rx.Observable
import rx.Subscription

fun Subscription.safeUnsubscribe() {
    if (!isUnsubscribed) {
        unsubscribe()
    }
}

fun <T> Observable<T>.emptySubscribe(){
    this.subscribe( SubscriberAdapter<T>())
}
