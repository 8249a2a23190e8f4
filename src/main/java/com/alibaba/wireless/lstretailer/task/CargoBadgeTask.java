/*
 * Mirrors the number of kinds in the cart onto the launcher icon badge. run subscribes to
 * CartTotalKindsChangeEvent first and only then asks the server for the total. onStop ends that
 * one subscription.
 */
package com.alibaba.wireless.lstretailer.task;

import android.text.TextUtils;

import com.alibaba.lst.business.appbardge.AppBadgeService;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;

import lst.wireless.alibaba.com.cart.CartTotalKindsChangeEvent;
import lst.wireless.alibaba.com.cart.OfferDataSyncEventDispatcher;

import rx.Subscription;

/**
 * Shows the number of kinds in the cart on the launcher icon: fetches the count now and follows
 * every change of it until onStop.
 */
public class CargoBadgeTask {
    private Subscription mSubscription;

    public void run() {
        mSubscription = EasyRxBus.getDefault().subscribe(CartTotalKindsChangeEvent.class,
                new SubscriberAdapter<CartTotalKindsChangeEvent>() {
                    @Override
                    public void onNext(CartTotalKindsChangeEvent event) {
                        // A missing, empty or non-numeric totalKinds, for example "abc", sets the
                        // badge to 0 instead of throwing.
                        int count = 0;
                        if (!TextUtils.isEmpty(event.totalKinds)) {
                            try {
                                count = Integer.parseInt(event.totalKinds);
                            } catch (NumberFormatException e) {
                                count = 0;
                            }
                        }
                        AppBadgeService.startAppBargeServiceFromDefaultType(count);
                    }
                });
        OfferDataSyncEventDispatcher.getInstance().queryCargoTotalKindsFromServer();
    }

    public void onStop() {
        // Null until run has been called, so onStop before run does nothing.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
