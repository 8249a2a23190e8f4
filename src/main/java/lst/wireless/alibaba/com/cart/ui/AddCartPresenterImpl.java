/*
 * Sends one add-to-cart request to the server and reports the outcome to the view given at
 * construction. A static block reads the request timeout in seconds from an online switch, keeping
 * 6 when the value is empty or not an integer. The call is subscribed on a dedicated handler
 * thread's looper and observed on the main thread, so the view is updated on the UI thread.
 * Success and failure each build a fresh Offer.CartState and pass it to updateAddCartStatus.
 */
package lst.wireless.alibaba.com.cart.ui;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.onlineswitch.Trigger;
import com.alibaba.wireless.net.NetError;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lst.wireless.alibaba.com.cart.AddCartHandlerThread;

import rx.android.schedulers.AndroidSchedulers;

public class AddCartPresenterImpl implements Cart.AddCartPresenter {

    /**
     * Timeout in seconds for the network call, shared by all instances and set once when the class
     * loads.
     */
    private static int TIMEOUT = 6;

    static {
        Trigger onlineSwitch = OnlineSwitch.check("addCartTimeOut");
        String timeout = onlineSwitch.getValue();
        // An empty switch value keeps the default; a non-numeric value throws
        // NumberFormatException, which is swallowed so the default stays.
        if(!TextUtils.isEmpty(timeout)){
            try {
                TIMEOUT = Integer.parseInt(timeout);
            } catch (NumberFormatException e) {
            }
        }
    }


    private Cart.AddCartView addCartView;

    /**
     * This view receives every status update produced by the presenter.
     */
    public AddCartPresenterImpl(Cart.AddCartView addCartView) {
        this.addCartView = addCartView;
    }

    @Override
    public void fetchAddCartResultFromRemote(final AddCartUnit.AddCartRequest request) {
        // The payload has one key, addOffers, holding a one-element collection, so it serializes
        // to an object whose addOffers entry is a single-item array of offerId, skuId and
        // quantity. quantity is unboxed from Integer here, so it must be non-null.
        Map<String, Collection<Request>> params = new HashMap<>();
        params.put("addOffers", Collections.singleton(new Request(request.offerId, request.skuId, request.quantity)));
        Services.net().api(AddCartApi.class)
                .addCart(JSON.toJSONString(params))
                .timeout(TIMEOUT, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.from(AddCartHandlerThread.getHandlerThread().getLooper()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<JSONObject>() {

                    @Override
                    public void onError(Throwable e) {
                        // On failure the state rolls back: count returns to the last quantity the
                        // server accepted, and revert marks the step as undone.
                        if(e instanceof NetError){
                            String error = "加入进货单失败";
                            NetError rpcException = (NetError) e;
                            String retMsg = rpcException.retMsg;
                            Offer.CartState cartState = new Offer.CartState();
                            cartState.count = request.lastRequestedSuccessNum;
                            cartState.loading = false;
                            cartState.revert = true;
                            // 数量未超过上次成功的数量，或接口返回了非通用网络错误的消息时，使用接口返回的消息
                            if(request.quantity <= request.lastRequestedSuccessNum || (!TextUtils.isEmpty(retMsg) && !TextUtils.equals("网络竟然崩溃了", retMsg))) {
                                error = retMsg;
                            }
                            addCartView.updateAddCartStatus(request, cartState, error);
                        } else {
                            Offer.CartState cartState = new Offer.CartState();
                            cartState.count = request.lastRequestedSuccessNum;
                            cartState.loading = false;
                            cartState.revert = true;
                            String error = "加入进货单失败";
                            addCartView.updateAddCartStatus(request, cartState, error);
                        }
                        // Unsubscribing after handling limits each request to a single status
                        // update.
                        unsubscribe();
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Any emitted response counts as accepted, and the body is not inspected:
                        // count becomes the requested quantity, success is set, and the error is
                        // null.
                        super.onNext(jsonObject);
                        Offer.CartState cartState = new Offer.CartState();
                        cartState.count = request.quantity;
                        cartState.loading = false;
                        cartState.success = true;
                        addCartView.updateAddCartStatus(request, cartState, null);
                        unsubscribe();
                    }
                });
    }

    /**
     * Wire form of one offer line in the bizData payload; its public fields become the JSON keys
     * offerId, skuId and quantity.
     */
    public static class Request{
        public String offerId;
        public String skuId;
        public int quantity;

        public Request(String offerId, String skuId, int quantity) {
            this.offerId = offerId;
            this.skuId = skuId;
            this.quantity = quantity;
        }
    }
}
