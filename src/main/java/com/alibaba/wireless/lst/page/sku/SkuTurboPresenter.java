/*
 * Sends the layer's cart submissions to the server and reports the result back to the view.
 * addToCart runs AddCargoLoader on the cart handler thread and delivers the result on the main
 * thread. A reply shows either the server's error or a success tip, and then calls onOffersAdded;
 * a thrown failure only shows an error. destroy releases the view and cancels the request.
 */
package com.alibaba.wireless.lst.page.sku;

import com.alibaba.wireless.lst.page.category.R;
import com.alibaba.wireless.lst.page.category.Rx;
import com.alibaba.wireless.lst.page.sku.data.AddCargoLoader;
import com.alibaba.wireless.lst.page.sku.data.AddCargoResponse;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.widget.MtopError;

import java.util.Collection;

import lst.wireless.alibaba.com.cart.AddCartHandlerThread;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SkuTurboPresenter implements SkuContract.TurboPresenter {

    private SkuContract.TurboView mView;
    /**
     * Holds only the latest request.
     */
    private Subscription mSubscription;

    public SkuTurboPresenter(SkuContract.TurboView view) {
        mView = view;
    }

    @Override
    public void addToCart(final Collection<Object> offers) {
        // A new submission cancels one still in flight, so only its own result reaches the view.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        mSubscription = Rx.net(AddCargoLoader.create(offers), true)
                .subscribeOn(AndroidSchedulers.from(AddCartHandlerThread.getHandlerThread().getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AddCargoResponse.Model>() {
                    @Override
                    public void call(AddCargoResponse.Model model) {
                        // Returns early once destroy has released the view.
                        if (mView == null) {
                            return;
                        }
                        if (model.errorMsg != null) {
                            mView.showError(model.errorMsg);
                        } else {
                            mView.showTip(AppUtil.getApplication().getString(R.string.common_added_to_cargo_list));
                        }
                        // Runs for both an error message and a success, so the view closes either
                        // way; thrown errors below leave it open.
                        mView.onOffersAdded(offers);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        String msg = throwable.getMessage();
                        // MtopError carries its readable text in the error description instead of
                        // the message.
                        if (throwable instanceof MtopError.Error) {
                            msg = ((MtopError.Error) throwable).getErrorDesc().desc;
                        }
                        if (mView != null) {
                            mView.showError(msg);
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        // With the view cleared, any later callback returns without reaching it.
        mView = null;
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
    }
}
