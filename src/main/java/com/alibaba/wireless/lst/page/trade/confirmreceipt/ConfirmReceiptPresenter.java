/*
 * Runs a confirm-receipt screen. It loads order entries through ConfirmReceiptRespository and
 * keeps them in mList as the selection model. It then submits the selected entries after a
 * pay-password check. mList is the shared state: requestReceiptList rebuilds it, selection calls
 * and bus events read or set its mSelected flags, and submission reads the selected ids from it. A
 * submit first requires a selection and stores the request. It may warn about refunding entries,
 * then runs checkPWD, turns the returned memo into an auth token, fills the request and posts it.
 * The view must also be an Activity, because it is cast to one for dialogs and the password check.
 */
package com.alibaba.wireless.lst.page.trade.confirmreceipt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ConfirmReceiptOrderModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ConfirmReceiptResultModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.ReceiptOrderItem;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.model.SubmitConfirmReceiptListModel;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.QueryReceiptListRequest;
import com.alibaba.wireless.lst.page.trade.confirmreceipt.request.SubmitReceiptListRequest;
import com.alibaba.wireless.model.CornerStyleType;
import com.alibaba.wireless.pay.PayListener;
import com.alibaba.wireless.pay.PayService;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class ConfirmReceiptPresenter implements ConfirmReceipt.Presenter {

    /**
     * The display items that convert builds wrap these same objects, so their flags are what every
     * selection query and the submitted id list read.
     */
    private List<ReceiptOrderItem> mList = new LinkedList<>();
    private ConfirmReceipt.View mView;
    /**
     * Collects the bus, load and submit subscriptions so that destroy cancels them together.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private PayService mPayManager;
    private Dialog mProgressDialog;
    /**
     * Stored before the refund warning appears, so that the dialog's confirm button can resume
     * submission with it later.
     */
    private SubmitReceiptListRequest mRequest;
    /**
     * Kept so that the showing check can stop a repeated submit from stacking a second warning
     * dialog.
     */
    private LstAlertDialog mLstAlertDialog;

    public ConfirmReceiptPresenter(ConfirmReceipt.View view) {
        this.mView = view;
        mPayManager = ServiceManager.require(PayService.class);
    }

    @Override
    public void init() {
        // The bus is scoped to the view. Each ItemSelectEvent triggers a recount of the select-all
        // state from mList, and the event payload is not used.
        mCompositeSubscription.add(EasyRxBus.with(mView)
                .subscribe(ItemSelectEvent.class, new SubscriberAdapter<ItemSelectEvent>() {
                    @Override
                    public void onNext(ItemSelectEvent event) {
                        mView.setSelectAllGoods(isSelectAll());
                    }
                }));
    }

    @Override
    public void setOrderSelectedStatus(boolean isSelected) {
        // Sets every flag in place before the view redraws. An empty list only triggers the
        // redraw.
        convert(isSelected, mList);
        mView.updateReceiptsGoodsListSelectState();
    }

    @Override
    public void requestReceiptList(QueryReceiptListRequest request) {
        // The repository calls onError both for transport failures and for a server reply whose
        // success field is not "true", carrying a message for the view.
        mCompositeSubscription.add(ConfirmReceiptRespository.getConfirmReceiptList(request)
                .subscribe(new SubscriberAdapter<ConfirmReceiptResultModel>() {
                    @Override
                    public void onNext(ConfirmReceiptResultModel model) {
                        // Freshly loaded entries always start unselected, and this convert call
                        // also replaces mList.
                        mView.updateReceiptGoodsList(convert(false, model));
                    }

                    @Override
                    public void onError(Throwable e) {
                        mView.onErrorReceiptGoodsList(e.getMessage());
                    }
                }));
    }

    @Override
    public void submitConfirmReceiptList(SubmitReceiptListRequest request) {
        // The order of checks matters: with nothing selected, the view is prompted and no request
        // is stored.
        if (!isSelectGood()) {
            mView.unSelectAnyGoods();
            return;
        }
        mRequest = request;

        // If any selected entry is refunding, the user must confirm the warning first, and that
        // confirm button is the only way submission continues from here.
        if (isExistReturnGoods()) {
            popupConfirmReturnGoodsDialog();
            return;
        }
        realHandleConfirmReceiptList();
    }

    private void realHandleConfirmReceiptList() {
        // Without a stored request there is nothing to submit, so only the progress dialog is
        // cleared.
        if (mRequest == null) {
            dismissProgresssDialog();
            return;
        }
        // The same uuid is passed to checkPWD and later copied into mRequest.uuid.
        final String uuid = UUID.randomUUID().toString();
        mPayManager.checkPWD((Activity) mView,
                "1",
                uuid,
                "common",
                "",
                new PayListener() {
                    @Override
                    public void onPaySuccess(Context context, final String resultStatus, final String memo, String result) {
                        // subscribeOn(mainThread) runs call on the UI thread, so the dialog and
                        // view calls inside it are made from the main thread.
                        rx.Observable.create(new Observable.OnSubscribe<Void>() {
                            @Override
                            public void call(Subscriber<? super Void> subscriber) {
                                try {
                                    // Nothing is shown or sent once the activity is finishing.
                                    if (((Activity) mView).isFinishing()) {
                                        return;
                                    }
                                    showProgressDialog();
                                    // The memo is URL-decoded and parsed as a JSON object, and its
                                    // "token" field becomes the auth token. For example, a memo
                                    // decoding to {"token":"abc"} gives authToken "abc". A parse
                                    // failure drops to the catch below.
                                    String string = JSON.parseObject(URLDecoder.decode(memo)).getString("token");
                                    mRequest.authToken = string;
                                    mRequest.uuid = uuid;
                                    // The selection is read at this point, after the password
                                    // check, not when submit was first tapped.
                                    mRequest.orderEntryIdList = getSelectGoodsIds();
                                    mCompositeSubscription.add(
                                            ConfirmReceiptRespository.submitConfirmReceiptList(mRequest)
                                                    .subscribe(new SubscriberAdapter<SubmitConfirmReceiptListModel>() {
                                                        @Override
                                                        public void onNext(SubmitConfirmReceiptListModel model) {
                                                            dismissProgresssDialog();
                                                            // This default failure text is used when the reply
                                                            // has no body or the server gives no message.
                                                            String msgInfo = "确认收货失败";
                                                            if (model == null || model.model == null) {
                                                                mView.submitConfirmReceiptResult(false, msgInfo);
                                                                return;
                                                            }

                                                            boolean success = TextUtils.equals(model.model.success, "true");
                                                            // ORDER_STATUS_ERROR makes the view reload whether
                                                            // or not success is "true", and the result is still
                                                            // reported afterwards.
                                                            if (TextUtils.equals(model.model.msgCode, "ORDER_STATUS_ERROR")) {
                                                                mView.reload();
                                                            }

                                                            // On failure the server's msgInfo is preferred when
                                                            // it is non-empty. On success the message is null.
                                                            if (!success) {
                                                                if (!TextUtils.isEmpty(model.model.msgInfo)) {
                                                                    msgInfo = model.model.msgInfo;
                                                                }
                                                            } else {
                                                                msgInfo = null;
                                                            }
                                                            mView.submitConfirmReceiptResult(success, msgInfo);
                                                        }

                                                        @Override
                                                        public void onError(Throwable e) {
                                                            dismissProgresssDialog();
                                                            mView.submitConfirmReceiptResult(false, e.getMessage());
                                                        }
                                                    })
                                    );
                                } catch (Exception e) {
                                    // Catches decode and JSON errors and anything thrown while the
                                    // request is being built, and reports them with the fixed
                                    // failure text.
                                    dismissProgresssDialog();
                                    mView.submitConfirmReceiptResult(false, "确认收货失败");
                                }
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new SubscriberAdapter<Void>() {
                                });
                    }

                    @Override
                    public void onPayFailed(Context context, String resultStatus, String memo, String result, String subMemo) {
                        // A result status of 6001 ends quietly with no message. Any other failure
                        // shows subMemo, falling back to memo when subMemo is null.
                        dismissProgresssDialog();
                        if (TextUtils.equals(resultStatus, "6001")) {
                            return;
                        }
                        mView.submitConfirmReceiptResult(false, subMemo != null ? subMemo : memo);
                    }
                });
    }

    private void popupConfirmReturnGoodsDialog() {

        if (mLstAlertDialog != null && mLstAlertDialog.isShowing()) {
            return;
        }
        // The dialog cannot be cancelled or dismissed by an outside touch, so the user must pick
        // one of the two buttons.
        mLstAlertDialog = new LstAlertDialog.Builder((Activity) mView)
                .setCancelable(false)
                .setOutsideTouchable(false)
                .setTitle("提醒")
                .setMessage("您有订单处于“退款中”，确认收货将会自动关闭退款流程，是否确定？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Submission starts from the stored mRequest before the dialog closes.
                        // Cancel leaves mRequest set for the next submit.
                        realHandleConfirmReceiptList();
                        mLstAlertDialog.dismiss();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        mLstAlertDialog.dismiss();
                    }
                })
                .create();
        mLstAlertDialog.show();
    }

    /**
     * Sets the flags in place. A null or empty list is a no-op.
     */
    private void convert(boolean isSelected, final List<ReceiptOrderItem> list) {
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (ReceiptOrderItem item : list) {
            item.mSelected = isSelected;
        }
    }

    /**
     * mList is cleared first, so a reply with no model or bizData leaves both the selection and
     * the display list empty. Corner styles follow position: one entry gets ALL_CORNER, and three
     * entries get ONLY_TOP, NO_CORNER and ONLY_BOTTOM.
     */
    private List<AbstractFlexibleItem> convert(boolean isSelected, ConfirmReceiptResultModel model) {

        List<AbstractFlexibleItem> list = new LinkedList<AbstractFlexibleItem>();
        mList.clear();

        if (model.model == null) {
            return list;
        }

        ConfirmReceiptOrderModel bizData = model.model.bizData;
        if (bizData == null) {
            return list;
        }

        final List<ConfirmReceiptOrderModel.OrderEntry> orderEntryVOList = bizData.orderEntryVOList;

        for (int i = 0; i < orderEntryVOList.size(); i++) {
            ConfirmReceiptOrderModel.OrderEntry entry = orderEntryVOList.get(i);
            ReceiptOrderItem item = new ReceiptOrderItem(isSelected, entry);
            mList.add(item);

            if (orderEntryVOList.size() == 1) {
                list.add(new ConfirmReceiptOrderItem(item, CornerStyleType.ALL_CORNER));
            } else if (i == 0) {
                list.add(new ConfirmReceiptOrderItem(item, CornerStyleType.ONLY_TOP));
            } else if (i == orderEntryVOList.size() - 1) {
                list.add(new ConfirmReceiptOrderItem(item, CornerStyleType.ONLY_BOTTOM));
            } else {
                list.add(new ConfirmReceiptOrderItem(item, CornerStyleType.NO_CORNER));
            }

        }
        return list;
    }

    /**
     * Returns true only when an entry is both selected and refunding.
     */
    private boolean isExistReturnGoods() {
        if (mList.isEmpty()) {
            return false;
        }
        for (ReceiptOrderItem item : mList) {
            if (isOrderRefunding(item) && item.mSelected) {
                return true;
            }
        }
        return false;
    }

    private boolean isOrderRefunding(ReceiptOrderItem item) {
        return TextUtils.equals(item.mOrderEntry.refundProcess, "refunding");
    }

    /**
     * An empty list yields false, which sends submit to the unSelectAnyGoods prompt.
     */
    private boolean isSelectGood() {
        for (ReceiptOrderItem item : mList) {
            if (item.mSelected) {
                return true;
            }
        }
        return false;
    }

    /**
     * An empty list counts as not all selected, so the select-all control is not set when there
     * are no entries.
     */
    private boolean isSelectAll() {
        if (mList.isEmpty()) {
            return false;
        }
        for (ReceiptOrderItem item : mList) {
            if (!item.mSelected) {
                return false;
            }
        }
        return true;
    }

    /**
     * Joins the selected ids with commas and cuts off the trailing comma. For example, ids 11 and
     * 42 build "11,42," and return "11,42".
     */
    private String getSelectGoodsIds() {
        StringBuilder sb = new StringBuilder();
        for (ReceiptOrderItem item : mList) {
            if (item.mSelected) {
                sb.append(item.mOrderEntry.orderEntryId).append(",");
            }
        }

        return sb.substring(0, sb.length() - 1);
    }

    /**
     * An already showing dialog is reused. The dialog is cancelable, which does not stop the
     * submission.
     */
    private void showProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            return;
        }
        mProgressDialog = LstDialog.showProgress((Activity) mView);
        mProgressDialog.setCancelable(true);
    }

    /**
     * Nulling the field lets the next showProgressDialog create a new dialog.
     */
    private void dismissProgresssDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    @Override
    public void destroy() {
        if (mCompositeSubscription != null) {
            // A CompositeSubscription that has been unsubscribed immediately unsubscribes anything
            // added later, so the presenter is not reusable after this.
            mCompositeSubscription.unsubscribe();
        }
    }
}
