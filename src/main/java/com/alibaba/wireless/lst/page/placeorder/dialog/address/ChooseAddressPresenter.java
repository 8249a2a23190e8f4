/*
 * Loads the child addresses of an address code for one tab of the address picker and pushes them
 * to the Contact.View. queryAddress first cancels any in-flight request. It then either serves a
 * cached JSON string or fetches the list over the network on an io thread and delivers it on the
 * main thread. Both paths end in operateData, which parses the string, caches it only when it
 * yields a non-empty list, and otherwise shows an error for that tab. When a request is still
 * pending, release cancels it and drops the view.
 */
package com.alibaba.wireless.lst.page.placeorder.dialog.address;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseAddressPresenter implements Contact.Presenter {

    private Contact.View view;

    public ChooseAddressPresenter(Contact.View view) {
        this.view = view;
        addressCache = new AddressCache();
    }

    /**
     * Holds the pending request's subscriber so that a later queryAddress or release can
     * unsubscribe it.
     */
    public Subscriber subscriber;

    public AddressCache addressCache;

    @Override
    public void release() {
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
            subscriber = null;
            view = null;
        }
    }

    /**
     * tabIndex is only passed through to the view, and addressCode is the cache key.
     */
    private void operateData(int tabIndex, String addressCode, String str) {
        List<AddressModel> addressList = null;
        boolean isError = false;
        try {
            addressList = JSON.parseArray(str, AddressModel.class);
        } catch (Exception e) {
            isError = true;
        }
        // An empty array counts as failure, so a response of "[]" is not cached and the tab shows
        // an error. A parse exception leaves addressList null, which also lands here.
        if (addressList != null && addressList.size() != 0) {
            addressCache.setCache(addressCode, str);
            view.showView(tabIndex, addressList);
        } else {
            isError = true;
        }
        // Removing the key also drops a cached string that no longer yields a usable list.
        if (isError) {
            view.showError(tabIndex);
            addressCache.removeCache(addressCode);
        }
    }

    @Override
    public void queryAddress(final int tabIndex, final String code) {
        // Cancelling first stops a slower earlier response from reaching the view after a newer
        // query.
        if (subscriber != null && !subscriber.isUnsubscribed()) {
            subscriber.unsubscribe();
        }
        // A null code shows an error without touching the cache or the network.
        if (code == null) {
            view.showError(tabIndex);
            return;
        }
        final String cacheStr = addressCache.getCache(code);
        // A cache hit is handled synchronously, with no loading state.
        if (cacheStr != null) {
            operateData(tabIndex, code, cacheStr);
        } else {
            view.showLoading();
            subscriber = new Subscriber<String>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    // A failed request shows the tab error but leaves the cache untouched.
                    view.showError(tabIndex);
                }

                @Override
                public void onNext(String response) {
                    operateData(tabIndex, code, response);
                }
            };
            RxTop.from(new Observable.OnSubscribe<String>() {
                @Override
                public void call(Subscriber<? super String> subscriber) {
                    // This runs on the io scheduler, so the blocking syncConnect stays off the
                    // main thread.
                    NetService service = ServiceManager.get(NetService.class);
                    AddressRequest request = new AddressRequest(code);
                    NetResult netResult = service.syncConnect(new NetRequest(request, null));
                    if (netResult != null && netResult.isApiSuccess()) {
                        String innerStr;
                        try {
                            innerStr = new String(netResult.getBytedata());
                        } catch (Exception e) {
                            subscriber.onError(e);
                            return;
                        }
                        // Reads data.result from the response body. A missing result array becomes
                        // "[]", which operateData then treats as an error.
                        JSONObject jsonObject = JSON.parseObject(innerStr);
                        jsonObject = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = jsonObject.getJSONArray("result");
                        String addressStr = jsonArray != null ? jsonArray.toJSONString() : "[]";
                        subscriber.onNext(addressStr);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("请求异常"));
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
    }

    /**
     * Describes the child-address list request. The uppercase public fields hold the API name,
     * version and flags the request is built from, and addressCode is the parent code sent with
     * it.
     */
    public static class AddressRequest implements IMTOPDataObject {
        public String API_NAME = "mtop.1688.lst.address.children.list";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public String addressCode;

        public AddressRequest(String addressCode) {
            this.addressCode = addressCode;
        }
    }
}
