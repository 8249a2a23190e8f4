/*
 * Handles the apply-service operation by asking the order repository for a target URI for the
 * order and routing to it, in place of the default URL-building navigation. Only action() is
 * overridden, so go() and preCheck() from the base class still run tracking, toast and
 * confirmation first.
 */
package com.alibaba.wireless.lst.page.trade.orderlist.operation;

import android.content.Context;
import android.net.Uri;

import com.alibaba.mmcHmjs.common_ui.dialog.LstDialog;
import com.alibaba.wireless.lst.page.trade.InfoException;
import com.alibaba.wireless.lst.page.trade.OrderRepository;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.service.Services;

import rx.Subscriber;

public class ApplyServiceOperationAction extends DefaultOperationAction {

    @Override
    public void action(final Context context, OperationModel model) {
        String orderId;
        try {
            // Any exception here, such as a null model or a null parameter map, is treated as a
            // missing order id, and the method returns silently without sending a request.
            orderId = model.operationParam.get("orderId");
        } catch (Exception e) {
            orderId = null;
        }
        if (orderId == null) {
            return;
        }

        OrderRepository.provide().applyService(orderId)
                .subscribe(new Subscriber<Uri>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        String msg;
                        // An InfoException carries a message meant for display; every other error
                        // becomes the generic network error string.
                        if (e instanceof InfoException) {
                            msg = e.getMessage();
                        } else {
                            msg = context.getResources().getString(R.string.common_network_error);
                        }
                        LstDialog.showMessage(context, msg);
                    }

                    @Override
                    public void onNext(Uri uri) {
                        // Each emitted URI is routed to with the context captured by action().
                        Services.router().to(context, uri);
                    }
                });
    }
}
