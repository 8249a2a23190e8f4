/*
 * Ties RxJava subscriptions to a view's window attachment. bind registers this object as the
 * attach listener. Each attach creates a fresh CompositeSubscription when needed and calls the
 * subclass's onSubscribe. Each detach unsubscribes everything added through addToSubscription. The
 * view starts hidden, so subclasses decide when to show it.
 */
package com.alibaba.wireless.lst.page.detail.mvvm;

import android.view.View;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class MVVMBinder<V extends View, D> implements View.OnAttachStateChangeListener {

    private CompositeSubscription mSubscription;

    private final V mView;


    public MVVMBinder(V view) {
        mView = view;
        mView.setVisibility(View.GONE);
    }

    public void bind() {
        mView.addOnAttachStateChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        // An unsubscribed CompositeSubscription cannot be reused, so a new one replaces it on
        // every re-attach.
        if (mSubscription == null || mSubscription.isUnsubscribed()) {
            mSubscription = new CompositeSubscription();
        }
        onSubscribe();
    }

    protected void onUnsubscribe() {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    /**
     * Once the composite has been unsubscribed, RxJava unsubscribes anything added to it at once.
     * Additions therefore belong inside onSubscribe, while the view is attached.
     */
    public void addToSubscription(Subscription subscription) {
        if (mSubscription == null) {
            mSubscription = new CompositeSubscription();
        }
        mSubscription.add(subscription);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    protected abstract void onSubscribe();
}
