/*
 * Loads refund info for one order entry and submits its refund, reaching the screen only through
 * the Page it opens. Construction opens the activity, reads groupId, orderId and orderEntryId from
 * the params and starts a load that waits for both the repository response and the activity's
 * PageCreated event. The result goes to showInfo or showResultErrorDialog, and a failure to
 * showErrorPage. submitToRefund sends the confirmed reason, amount and comment with the same ids
 * and turns the result into a popup, a result dialog or a toast.
 */
package com.alibaba.wireless.lst.page.trade.refund;

import android.text.TextUtils;

import com.alibaba.wireless.lst.page.trade.refund.data.RefundInfoModel;
import com.alibaba.wireless.lst.page.trade.refund.data.RefundRepository;
import com.alibaba.wireless.lst.page.trade.refund.data.RefundResultModel;
import com.alibaba.wireless.lst.turbox.ext.actions.UIHandlerFactory;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.widget.MtopError;

import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class OrderRefundPresenter {

    private RefundRepository mRefundRepository;
    /**
     * Created per presenter; its id keys both the activity's lookup and the bus that carries
     * PageCreated.
     */
    private Page mRefundPage;
    private RefundInfoModel mRefundInfoModel;
    private Subscription mSubscription;
    private String mGroupId;
    private String mOrderId;
    private String mOrderEntryId;
    private Map<String,String> mParams;

    public OrderRefundPresenter(Map<String,String> params){
        mRefundRepository = RefundRepository.provide();
        mRefundPage = new Page();
        mParams = params;
        // Holds the initial load so destroy can cancel it; each submission instead returns its own
        // subscription to the caller.
        mSubscription = create();
    }
    public Subscription create() {
        // Opening registers the Page and assigns its id, which getBus below depends on; the
        // activity starts asynchronously, so its PageCreated event arrives later on that bus.
        mRefundPage.open(this, OrderRefundActivity.class);

        mGroupId = mParams.get("groupId");
        mOrderId = mParams.get("orderId");
        mOrderEntryId = mParams.get("orderEntryId");
        // Show the refund info only once both the data has loaded and the page has been created
         return Observable.zip(
                 mRefundRepository.fetch(mGroupId,mOrderId,mOrderEntryId)
                         .subscribeOn(Schedulers.io()),
                 mRefundPage.getBus().getBus(Page.PageCreated.class),
                 new Func2<RefundInfoModel, Page.PageCreated, RefundInfoModel>() {
                     @Override
                     public RefundInfoModel call(RefundInfoModel refundInfoModel, Page.PageCreated pageCreated) {
                         // Only the info is passed on; the PageCreated value just gates when
                         // delivery can happen.
                         return refundInfoModel;
                     }
                 })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<RefundInfoModel>() {
                    @Override
                    public void onNext(RefundInfoModel model) {
                        super.onNext(model);
                        // Not null-checked here, since PageCreated is published only after the
                        // activity has called setView.
                        OrderRefundActivity view = mRefundPage.getView();
                        mRefundInfoModel = model;
                        // A non-empty msgCode means the request was refused and its msgInfo is
                        // shown in a dialog that finishes the screen; otherwise a non-null bizData
                        // fills the page, and a null model or bizData changes nothing.
                        if (mRefundInfoModel !=null && mRefundInfoModel.model != null) {
                            if (!TextUtils.isEmpty(mRefundInfoModel.model.msgCode)){
                                view.showResultErrorDialog(mRefundInfoModel.model.msgInfo);
                            }else {
                                if (mRefundInfoModel.model.bizData != null){
                                    view.showInfo(mRefundInfoModel.model.bizData);
                                }
                            }

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        OrderRefundActivity view = mRefundPage.getView();
                        // If the fetch fails before the activity has attached itself, view is
                        // still null and the error is not shown.
                        if (view != null) {
                            String errorMessage = MtopError.wrapMessage(e);
                            view.showErrorPage(view,errorMessage);
                        }
                    }
                });
    }

    public Subscription submitToRefund(final String reason, final String money, final String desc) {
        // Captured once so every callback of this request reaches the same activity; loading
        // starts before the request is sent, which disables submit.
        final OrderRefundActivity orderRefundView  =mRefundPage.getView();
        orderRefundView.startLoading();
        return mRefundRepository.refund(mGroupId,mOrderId,mOrderEntryId,reason,money,desc)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<RefundResultModel>() {
                    @Override
                    public void onNext(RefundResultModel refundResultModel) {
                        super.onNext(refundResultModel);
                        orderRefundView.stopLoading();
                        // Checks run in order: a popup operation wins over any message, a message
                        // goes to the result dialog whether or not success is set, and only
                        // without both does success choose between the failure toast and a fixed
                        // success dialog; a null model shows nothing beyond ending the loading
                        // state.
                        if (refundResultModel.model !=null &&
                                refundResultModel.model.bizData!=null &&
                                refundResultModel.model.bizData.lstPopupOperationVO !=null){
                            UIHandlerFactory.create("popUp").handle(orderRefundView,refundResultModel.model.bizData.lstPopupOperationVO);
                        }else if(refundResultModel.model != null && refundResultModel.model.msgInfo != null){
                            orderRefundView.showRefundResultDialog(mGroupId,refundResultModel.model.msgInfo);
                        }else if(refundResultModel.model!=null){
                            if (!refundResultModel.model.success){
                                orderRefundView.toast("\u9000\u6b3e\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                            }else {
                                orderRefundView.showRefundResultDialog(mGroupId,"\u9000\u6b3e\u6210\u529f");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        orderRefundView.stopLoading();
                        String errorMsg;
                        // An MtopError.Error supplies its own description; any other failure shows
                        // a fixed message.
                        if (e instanceof MtopError.Error) {
                            MtopError.Error error = (MtopError.Error) e;
                            errorMsg = error.getErrorDesc().desc;
                        } else {
                            errorMsg = "\u9000\u6b3e\u5931\u8d25";
                        }
                        orderRefundView.toast(errorMsg);
                    }
                });
    }

    public void destroy(){
        // Cancels only the initial load; a refund request in flight is held by the activity's
        // subscriptions.
        if (mSubscription != null){
            mSubscription.unsubscribe();
        }
    }

}
