/*
 * Fetches the shading word on the io scheduler and reports either the model or the failure to a
 * Callback on the Android main thread. onSubscribe cancels any pending request before starting a
 * new one, so only the latest request can reach the callback. onUnsubscribe cancels the pending
 * request, and after that no callback for it is delivered.
 */
package com.alibaba.wireless.lst.page.category.shadingword;

import com.alibaba.wireless.service.Services;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @description 封装调用逻辑
 */
public class ShadingWordPresenter {
    /**
     * Holds the latest request only, and is replaced on each onSubscribe.
     */
    private Subscription mSubscription;
    private Callback mCallback;

    public ShadingWordPresenter(Callback callback) {
        this.mCallback = callback;
    }

    public void onSubscribe() {
        unsubscribeInner();
        mSubscription = Services.net().api(ShadingWordApi.class)
                .queryShadingWord()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ShadingWordResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The callback may be null, since the constructor accepts any value;
                        // results are then dropped.
                        if (mCallback != null) {
                            mCallback.onGetShadingWordFailed(e);
                        }
                    }

                    @Override
                    public void onNext(ShadingWordResponse response) {
                        if (response == null || response.model == null) {
                            // subscribe wraps this subscriber in RxJava's SafeSubscriber, which
                            // routes an exception thrown from onNext to onError. A missing
                            // response or model therefore reaches onGetShadingWordFailed.
                            throw new NullPointerException("ShadingWordResponse null");
                        }
                        if (mCallback != null) {
                            mCallback.onGetShadingWordSuccess(response.model);
                        }
                    }
                });
    }

    public void onUnsubscribe() {
        unsubscribeInner();
    }

    private void unsubscribeInner() {
        // A finished or cancelled subscription is left alone, so repeated calls after the first do
        // nothing.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    public interface Callback {
        void onGetShadingWordSuccess(ShadingWordResponse.Model model);

        void onGetShadingWordFailed(Throwable e);
    }
}
