/*
 * Sends one cart-quantity change to the server through AddCartApi and reports the outcome to an
 * AddCartView as an Offer.CartState. The call runs on the io scheduler, is delivered on the
 * Android main thread, and fails if no response arrives within TIMEOUT seconds. On success the
 * state carries the requested quantity; on any error it carries lastRequestedNum with revert set,
 * so the view can roll back.
 */
package com.alibaba.lst.components.cart;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.pojo.Offer;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddCartPresenterImpl implements Cart.AddCartPresenter {

    /**
     * Seconds before the request times out; it defaults to 6 and is replaced once, when the class
     * loads, by the addCartTimeOut switch value.
     */
    private static int TIMEOUT = 6;

    private Cart.AddCartView addCartView;

    static {
        String value = OnlineSwitch.check("addCartTimeOut").getValue();
        if (!TextUtils.isEmpty(value)) {
            try {
                // A non-numeric switch value is ignored, which leaves the timeout at 6.
                int i = Integer.parseInt(value);
                TIMEOUT = i;
            } catch (NumberFormatException e) {

            }
        }
    }

    public AddCartPresenterImpl(Cart.AddCartView addCartView) {
        this.addCartView = addCartView;
    }


    @Override
    public void fetchAddCartResultFromRemote(final AddCartUnit.AddCartRequest request) {
        Services.net().api(AddCartApi.class).addCart(request.offerId,
                request.skuId, request.specId, request.delta,
                request.quantity).timeout(TIMEOUT, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<JSONObject>() {
                    @Override
                    public void onError(Throwable e) {
                        if (e instanceof NetError) {
                            String errMsg = ((NetError) e).retMsg;
                            Offer.CartState cartState = new Offer.CartState();
                            cartState.count = request.lastRequestedNum;
                            cartState.loading = false;
                            cartState.revert = true;
                            /**
                             * 增加数量失败且没有可用的错误信息时，使用默认文案
                             */
                            if (request.quantity > request.lastRequestedNum
                                    && (TextUtils.isEmpty(errMsg)
                                    || TextUtils.equals("网络竟然崩溃了", errMsg))) {
                                errMsg = "加入进货单失败";
                            }
                            addCartView.updateAddCartStatus(request, cartState, errMsg);
                        } else {
                            // Errors other than NetError, including the TimeoutException from
                            // timeout, always show the default failure text.
                            Offer.CartState cartState = new Offer.CartState();
                            cartState.count = request.lastRequestedNum;
                            cartState.loading = false;
                            cartState.revert = true;
                            addCartView.updateAddCartStatus(request, cartState, "加入进货单失败");
                        }
                        unsubscribe();
                    }

                    @Override
                    public void onNext(JSONObject data) {
                        super.onNext(data);
                        Offer.CartState cartState = new Offer.CartState();
                        // Success reports the quantity that was requested, not a value read from
                        // the response.
                        cartState.count = request.quantity;
                        cartState.loading = false;
                        cartState.success = true;
                        addCartView.updateAddCartStatus(request, cartState, null);
                        unsubscribe();
                    }
                });
    }

}
