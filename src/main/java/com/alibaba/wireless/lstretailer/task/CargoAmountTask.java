package com.alibaba.wireless.lstretailer.task;

import com.alibaba.lst.business.events.AddedToCartEvent;
import com.alibaba.lst.business.events.CartAmountChangedEvent;
import com.alibaba.lst.business.user.UserStates;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.lst.page.Utils;
import com.alibaba.wireless.lst.page.cargo.data.CargoOptApiLoader;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;
import com.alibaba.wireless.user.UserPreferences;

import java.util.Map;

import lst.wireless.alibaba.com.cart.CartTotalKindsChangeEvent;

import rx.subscriptions.CompositeSubscription;

/**
 * Keeps the cart's count, kinds and amount (in yuan) that the detail page, search and the scanner
 * show: stores each "cargo_badge" map for the signed-in user and posts CartAmountChangedEvent.
 * While signed in, asks the server for them now, on sign-in and after each change of the cart made
 * away from the cart page (a new kind count, an add from a SKU sheet), until onStop.
 */
public class CargoAmountTask {
    private CompositeSubscription mSubscription = new CompositeSubscription();

    public void run() {
        mSubscription.add(EasyRxBus.with("cargo_badge").subscribe(Map.class, new SubscriberAdapter<Map>() {
            @Override
            public void onNext(Map map) {
                // count is an int or a String, amount a BigDecimal or a String (yuan); a missing one shows 0.
                UserPreferences.saveInteger("badge_shopCartCount", Utils.toInt(String.valueOf(map.get("count"))));
                UserPreferences.saveInteger("badge_shopCartKinds", Utils.toInt(String.valueOf(map.get("kinds"))));
                UserPreferences.saveString("badge_shopCartAmount", String.valueOf(map.get("amount")));
                EasyRxBus.get(CartAmountChangedEvent.class).onNext(new CartAmountChangedEvent());
            }
        }, true));
        mSubscription.add(EasyRxBus.getDefault().subscribe(CartTotalKindsChangeEvent.class,
                new SubscriberAdapter<CartTotalKindsChangeEvent>() {
                    @Override
                    public void onNext(CartTotalKindsChangeEvent event) {
                        updateState();
                    }
                }));
        mSubscription.add(EasyRxBus.getDefault().subscribe(AddedToCartEvent.class,
                new SubscriberAdapter<AddedToCartEvent>() {
                    @Override
                    public void onNext(AddedToCartEvent event) {
                        updateState();
                    }
                }));
        mSubscription.add(EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class,
                new SubscriberAdapter<UserInfoChangedEvent>() {
                    @Override
                    public void onNext(UserInfoChangedEvent event) {
                        // 3: signed in
                        if (event.key == 3) {
                            updateState();
                        }
                    }
                }));
        updateState();
    }

    private static void updateState() {
        if (UserStates.get().logined()) {
            CargoOptApiLoader.updateState();
        }
    }

    public void onStop() {
        mSubscription.unsubscribe();
    }
}
