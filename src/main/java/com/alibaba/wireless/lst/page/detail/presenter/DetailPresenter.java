/*
 * Connects a DetailContract view and model: loadDetails subscribes to the model's offer-detail
 * Observable and forwards each OfferDetail, or an error, to the view. Every subscription joins one
 * CompositeSubscription, so a single unsubscribe call cancels all loads started so far.
 */
package com.alibaba.wireless.lst.page.detail.presenter;

import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.detail.DetailContract;
import com.alibaba.wireless.lst.page.detail.model.OfferDetail;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class DetailPresenter implements DetailContract.Presenter {

    private DetailContract.View mView;
    private DetailContract.Model mModel;

    private final CompositeSubscription mSubscription;

    public DetailPresenter(DetailContract.View view, DetailContract.Model model) {
        mView = view;
        mModel = model;

        this.mSubscription = new CompositeSubscription();
    }

    @Override
    public void loadDetails(String offerId) {
        // No scheduler is set here, so the view callbacks run on whatever thread the model's
        // Observable emits on. Completion is ignored, and errors are logged before reaching
        // onDetailError.
        Subscription subscription = mModel.getOfferDetail(offerId)
                .subscribe(new Subscriber<OfferDetail>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(DetailPresenter.class, "", e);
                        mView.onDetailError(e);
                    }

                    @Override
                    public void onNext(OfferDetail offerDetail) {
                        mView.onDetailsLoaded(offerDetail);
                    }
                });
        mSubscription.add(subscription);
    }

    @Override
    public void unsubscribe() {
        if (this.mSubscription != null) {
            // After this, an RxJava 1 CompositeSubscription unsubscribes anything added later at
            // once, so further loadDetails calls deliver nothing to the view.
            this.mSubscription.unsubscribe();
        }
    }
}
