/*
 * Carries out an order operation button press. go() keeps the caller's context weakly, sends an
 * analytics event keyed by operationCode, saves the group id in user preferences and then runs
 * preCheck(). preCheck() shows a toast, asks for confirmation or calls action(). By default
 * action() opens operationWapUrl with every operation parameter appended as a query parameter.
 * Subclasses override action() to replace that last step while keeping the tracking and checks.
 * Instances are shared through OperationActionsDelegate, so mContext holds the context of the most
 * recent go() call.
 */
package com.alibaba.wireless.lst.page.trade.orderlist.operation;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.dpl.widgets.Toasts;
import com.alibaba.wireless.dpl.widgets.dialog.LstAlertDialog;
import com.alibaba.wireless.lst.page.trade.TradeAnalysis;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.orderdetail.OrderDetailActivity;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.user.UserPreferences;
import com.alibaba.wireless.util.ActivityInfoProvider;

import java.lang.ref.WeakReference;

/**
 * <blockquote><pre>
 *     - 默认处理：按operationWapUrl携带参数跳转
 * </pre></blockquote>
 */
public class DefaultOperationAction implements OperationAction {

    /**
     * Weak so that a shared action instance does not keep a finished Activity alive; every read
     * must handle null.
     */
    private WeakReference<Context> mContext;

    @Override
    public void go(Context context, OperationModel model, String groupId) {
        mContext = new WeakReference<>(context);

        track(model);

        // Saved before preCheck, so the value is in place before any navigation or request starts.
        UserPreferences.saveString("operation_group_id", groupId);

        preCheck(context, model);
    }

    /**
     * Codes not listed here send no event. "cancel-order" and "cancel-order-fast-refund" share one
     * event, and each event records whether the press came from the order detail screen.
     */
    private void track(OperationModel model) {
        if (TextUtils.equals("multi-confirm-detail", model.operationCode)) {
            TradeAnalysis.get().onMultiConfirmDetail(isInDetail());
        } else if (TextUtils.equals("confirm-detail", model.operationCode)) {
            TradeAnalysis.get().onConfirmDetail(isInDetail());
        } else if (TextUtils.equals("cancel-order", model.operationCode) ||
                TextUtils.equals("cancel-order-fast-refund", model.operationCode)) {
            TradeAnalysis.get().onCancelOrder(isInDetail());
        } else if (TextUtils.equals("trade-payment", model.operationCode)) {
            TradeAnalysis.get().onTradePayment(isInDetail());
        } else if (TextUtils.equals("apply-refund", model.operationCode)) {
            TradeAnalysis.get().onApplyRefund(isInDetail());
        } else if (TextUtils.equals("apply-service", model.operationCode)) {
            TradeAnalysis.get().onApplyService(isInDetail());
        } else if (TextUtils.equals("rebuy", model.operationCode)) {
            TradeAnalysis.get().onRebuy(isInDetail());
        } else if (TextUtils.equals("refund-detail", model.operationCode)) {
            TradeAnalysis.get().onRefundDetail(isInDetail());
        } else if (TextUtils.equals("cancel-order-refund", model.operationCode)) {
            TradeAnalysis.get().onCancelOrderRefund(isInDetail());
        } else if (TextUtils.equals("check-logistic", model.operationCode)) {
            TradeAnalysis.get().onLogisticsDetail(isInDetail());
        }
    }

    protected boolean isInDetail() {
        // True only when the stored context resolves to an OrderDetailActivity; the list page and
        // other hosts give false.
        Context context = mContext.get();
        Activity host = LstViewUtils.getActivityOrNull(context);
        return host != null && host instanceof OrderDetailActivity;
    }

    /**
     * 先判断是否需要有toast提示，有则toast提示
     */
    private boolean handleToast(OperationModel model) {
        String toast = model.operationParam.get("toastInfo");
        if (!TextUtils.isEmpty(toast)) {
            Context context = mContext.get();
            if (context != null) {
                Toasts.showTip(context, toast);
            }
            // Returns true even when the context is gone, so a toastInfo value blocks action()
            // whether or not the tip was shown.
            return true;
        }
        return false;
    }

    /**
     * 判断是否要有二次确认处理
     */
    private boolean handleConfirm(final OperationModel operationModel) {
        String confirm = operationModel.operationParam.get("confirmInfo");
        Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        // Any non-null confirmInfo, even an empty string, asks for confirmation. With no top
        // activity the dialog is skipped, and preCheck falls through to action() at once.
        if (confirm != null && activity != null) {
            LstAlertDialog.Builder builder = new LstAlertDialog.Builder(activity);
            builder.setMessage(confirm)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // nop
                        }
                    })
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirm runs action() with the context from the last go(), not the
                            // top activity used for the dialog; cancel does nothing.
                            Context context = mContext.get();
                            if (context != null) {
                                action(context, operationModel);
                            }
                        }
                    }).create().show();
            return true;
        }
        return false;
    }

    /**
     * 预检查，如Toast提示，二次确认等
     */
    protected void preCheck(Context context, OperationModel model) {
        // 先Toast提示，再二次确认
        boolean didCheck = model != null && model.operationParam != null &&
                (handleToast(model) || handleConfirm(model));

        // Because of short-circuit evaluation, a toastInfo value wins and confirmInfo is never
        // read. A null model or parameter map skips both checks and calls action() directly.
        if (!didCheck) {
            action(context, model);
        }
    }

    /**
     * 默认处理，直接进行抵达操作
     */
    protected void action(Context context, OperationModel model) {
        if (model != null && model.operationWapUrl != null) {
            // Example: a URL whose query already has a=1, with params {orderId=7}, ends up with
            // a=1&orderId=7, and values are encoded by appendQueryParameter. A null URL makes the
            // press do nothing.
            Uri uri = Uri.parse(model.operationWapUrl);
            Uri.Builder uBuilder = uri.buildUpon();
            if (model.operationParam != null) {
                for (String key : model.operationParam.keySet()) {
                    uBuilder.appendQueryParameter(key, model.operationParam.get(key));
                }
            }
            Services.router().to(context, uBuilder.build());
        }
    }

}
