/*
 * Drives the refund-application screen. Each request method first checks that a view is still
 * attached, then cancels any request in flight. It then gets an Observable from the shared
 * RefundRepository and subscribes with an anonymous Subscriber that passes the single result or
 * the error to the matching view callbacks. All four requests share one subscription field, so
 * only the most recently started one can report back. destroy() cancels that request and detaches
 * the view, after which every request method returns at once.
 */
package com.alibaba.wireless.lst.trade;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.trade.data.RefundContract;
import com.alibaba.wireless.lst.trade.data.RefundOrderInfo;
import com.alibaba.wireless.lst.trade.data.RefundRepository;
import com.alibaba.wireless.lst.trade.data.RefundResultInfo;

import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;

public class ApplyRefundPresenter implements RefundContract.Presenter {

    /**
     * Null after destroy(). Every request method and every callback checks it, so results that
     * arrive after teardown are dropped.
     */
    private RefundContract.View mView;

    /**
     * Shared by all request methods, so starting any request cancels the previous one, whatever
     * its kind.
     */
    private Subscription mSubscription = null;

    public ApplyRefundPresenter(RefundContract.View view){
        mView = view;
    }

    @Override
    public void queryRefundOrderInfo(String groupId, String orderId) {
        if (mView == null){
            return;
        }

        // Cancels the previous request so its callbacks cannot overwrite this one's result. This
        // load never starts a loading indicator, so onStopLoading clears one that a cancelled
        // request may have left showing.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mView.onStopLoading();
        }

        // The repository observes on the Android main thread, so these callbacks can touch the
        // view directly. onCompleted is empty because onNext handles the whole result.
        mSubscription = RefundRepository.provide().queryRefundOrderInfo(groupId, orderId)
                .subscribe(new Subscriber<RefundOrderInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onRefundOrderInfoLoadFailed(e);
                        }
                    }

                    @Override
                    public void onNext(RefundOrderInfo refundOrderInfo) {
                        // The repository maps a null Data response to null, so the view may
                        // receive null here.
                        if (mView != null) {
                            mView.onRefundOrderInfoLoaded(refundOrderInfo);
                        }
                    }
                });
    }

    @Override
    public void applyRefundCountChange(String groupId, String orderId, String param) {
        if (mView == null){
            return;
        }

        // Unlike the query path, this does not call onStopLoading, because onStartLoading follows
        // at once and the indicator simply stays up.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        // Both onNext and onError call onStopLoading before their result callback, so either
        // outcome hides the indicator first.
        mView.onStartLoading();
        mSubscription = RefundRepository.provide().applyRefundCountChange(groupId, orderId, param)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onStopLoading();
                            mView.onRefundCountChangeFailed(e);
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (mView != null) {
                            mView.onStopLoading();
                            // jsonObject is the response's model object, or null when the response
                            // has no model that is a JSON object.
                            mView.onRefundCountChanged(jsonObject);
                        }
                    }
                });
    }

    @Override
    public void applyRefundPaymentChange(String groupId, String orderId, String param) {
        if (mView == null){
            return;
        }

        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mView.onStartLoading();
        // Same flow as the count change, but it goes through the payment-change request and its
        // own pair of view callbacks.
        mSubscription = RefundRepository.provide().applyRefundPaymentChange(groupId, orderId, param)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onStopLoading();
                            mView.onRefundPaymentChangeFailed(e);
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (mView != null) {
                            mView.onStopLoading();
                            mView.onRefundPaymentChanged(jsonObject);
                        }
                    }
                });
    }

    @Override
    public void applyRefund(String groupId, String orderId, Map<String, Object> xData, String reasonId, String reasonText, String description, String imageUrls, String contactInfo, List<Object> refundOrderItems, String refundModelType, String applyAmount) {
        if (mView == null){
            return;
        }

        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mView.onStartLoading();
        // The repository turns xData and refundOrderItems into JSON strings before the request is
        // sent.
        mSubscription = RefundRepository.provide().applyRefund(groupId, orderId, xData, reasonId, reasonText, description, imageUrls, contactInfo, refundOrderItems, refundModelType, applyAmount)
                .subscribe(new Subscriber<RefundResultInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.onStopLoading();
                            mView.onRefundApplyFailed(e);
                        }
                    }

                    @Override
                    public void onNext(RefundResultInfo refundResultInfo) {
                        if (mView != null) {
                            mView.onStopLoading();
                            mView.onRefundApplied(refundResultInfo);
                        }
                    }
                });
    }

    @Override
    public void destroy() {
        // Cancelling before clearing both fields means no pending callback can run against a
        // discarded view. Calling destroy twice is harmless because every check tolerates null.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
        mSubscription = null;
        mView = null;
    }
}
