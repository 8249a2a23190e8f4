/*
 * Cancels an order group. action() shows a progress dialog when the context belongs to an
 * Activity, sends the whole operation parameter map to the repository's groupCloseOrder request
 * and reports the result. OperationActionsDelegate maps both "cancel-order" and
 * "cancel-order-fast-refund" to this class. The base class still runs tracking, toast and
 * confirmation before action().
 */
package com.alibaba.wireless.lst.page.trade.orderlist.operation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.lst.page.trade.InfoException;
import com.alibaba.wireless.lst.page.trade.OrderRepository;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.events.GroupMayChangeEvent;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;

import rx.Subscriber;

public class GroupCloseOrderOperationAction extends DefaultOperationAction {

    @Override
    public void action(final Context context, OperationModel model) {
        Activity activity = LstViewUtils.getActivityOrNull(context);
        // Null when the context has no Activity, so every later dismiss checks for it.
        final Dialog finalDialog;
        if (activity != null) {
            finalDialog = LstDialog.showProgress(activity);
        } else {
            finalDialog = null;
        }
        OrderRepository.provide().groupCloseOrder(model.operationParam)
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        // Completion and error are the two places the progress dialog closes, so
                        // it goes away on either outcome.
                        if (finalDialog != null) {
                            finalDialog.dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg;
                        // An InfoException message is shown as it is; any other failure shows the
                        // generic network error after the progress dialog closes.
                        if (e instanceof InfoException) {
                            msg = e.getMessage();
                        } else {
                            msg = context.getResources().getString(R.string.common_network_error);
                        }
                        if (finalDialog != null) {
                            finalDialog.dismiss();
                        }
                        LstDialog.showMessage(context, msg);
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Only a true result announces that the group may have changed. False
                        // leaves the page as it is and shows no message.
                        if (aBoolean) {
                            GroupMayChangeEvent.dispatch();
                        }
                    }
                });
    }
}
