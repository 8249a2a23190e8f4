/*
 * Connects the order detail view to OrderRepository: it loads an order, forwards a locally
 * supplied order model, and submits buyer feedback. Results and errors go back through the view
 * callbacks. Each request subscription is kept in one CompositeSubscription, and destroy drops the
 * view and cancels them all.
 */
package com.alibaba.wireless.lst.page.trade.orderdetail;

import android.text.TextUtils;

import com.alibaba.wireless.lst.page.trade.OrderRepository;
import com.alibaba.wireless.lst.page.trade.model.BuyerFeedbackVO;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class OrderDetailPresenter implements OrderDetailContract.Presenter {

        private OrderDetailContract.View mView;
        /**
         * Holds every request subscription so destroy can cancel them in one call.
         */
        private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

        public OrderDetailPresenter(OrderDetailContract.View view) {
            // Fails immediately when the view is null rather than on the first callback.
            mView = Preconditions.checkNotNull(view);
        }


        @Override
        public void onRetriveOrderDetail(String orderIdArray) {
            Preconditions.checkNotNull(orderIdArray);
            // On success, the view receives the loaded model together with a newly created empty
            // item list.
            mCompositeSubscription.add(
                    OrderRepository.provide()
                            .getOrderDetail(orderIdArray)
                            .subscribe(new Subscriber<GroupOrderModel>() {
                                @Override
                                public void onCompleted() {

                                }

                                @Override
                                public void onError(Throwable e) {
                                    // mView is null after destroy, so results arriving later are
                                    // dropped.
                                    if (mView != null) {
                                        mView.onError(e);
                                    }
                                }

                                @Override
                                public void onNext(GroupOrderModel groupOrderModel) {
                                    ArrayList<AbstractFlexibleItem> items = new ArrayList<>();

                                    if (mView != null) {
                                        mView.onOrderDetail(groupOrderModel, items);
                                    }
                                }
                            }));
        }

    @Override
    public void onTransformOrderDetail(GroupOrderModel groupOrderModel) {
        ArrayList<AbstractFlexibleItem> items = new ArrayList<>();
        if (mView != null) {
            mView.onOrderDetail(groupOrderModel, items);
        }
    }

    @Override
    public void onAddFeedBackCommit(final String orderIdArray, String s) {
        mCompositeSubscription.add(OrderRepository.provide()
                .addFeedbackCommit(orderIdArray, s)
                .subscribe(new Subscriber<BuyerFeedbackVO>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView == null) {
                            return;
                        }
                        // An error without a message goes to the generic error path; one with a
                        // message is shown as a feedback error.
                        if (TextUtils.isEmpty(e.getMessage())) {
                            mView.onError(e);
                        } else {
                            mView.onFeedbackError(e);
                        }
                    }

                    @Override
                    public void onNext(BuyerFeedbackVO buyerFeedbackVO) {
                        if (mView == null) {
                            return;
                        }
                        // Passes the original order id string back so the view can locate the
                        // matching feedback row.
                        mView.onFeedbackChanged(orderIdArray, buyerFeedbackVO.buyerFeedback, buyerFeedbackVO.remainWords);
                    }
                }));
    }

    @Override
        public void destroy() {
            // Once a CompositeSubscription is unsubscribed, RxJava 1 unsubscribes anything added
            // later at once, so the presenter cannot be reused after this call.
            mView = null;
            mCompositeSubscription.unsubscribe();
        }
}
