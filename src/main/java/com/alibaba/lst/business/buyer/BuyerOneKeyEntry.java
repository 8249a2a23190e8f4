/*
 * Fetches the one-key enrollment page URL from a remote API and keeps it in a single instance
 * created eagerly. requestAndSetOneKeyEntry wraps a synchronous network call in an Observable made
 * with RxTop.from and reads content.enrollPageUrl from the response. On success the URL is stored;
 * on any error it is reset to null and a tracking event is sent. getOneKeyEntryURL only returns
 * the stored value, so it stays null until a request succeeds.
 */
package com.alibaba.lst.business.buyer;

import com.alibaba.lst.business.api.ApiException;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;

import mtopsdk.mtop.domain.IMTOPDataObject;

import rx.Observable;
import rx.Subscriber;

public class BuyerOneKeyEntry {

    private static BuyerOneKeyEntry sInstance = new BuyerOneKeyEntry();

    public static BuyerOneKeyEntry getInstance() {
        return sInstance;
    }

    /**
     * Written only by the subscriber below: set from onNext and cleared to null in onError.
     */
    private String oneKeyEntryURL;

    public void requestAndSetOneKeyEntry() {
        RxTop.from(new Observable.OnSubscribe<String>() {

            @Override
            public void call(Subscriber<? super String> subscriber) {
                NetService service = (NetService) ServiceManager.get(NetService.class);
                NetResult result = service.syncConnect(new NetRequest(new OneKeyEntryApi(), null));
                // A failed API result becomes an ApiException that carries the server's error code
                // and description.
                if (!result.isApiSuccess()) {
                    subscriber.onError(new ApiException(result.errCode, result.errDescription));
                } else {
                    try {
                        // If "content" is absent, optJSONObject yields null and the chained call
                        // throws, which is routed to onError. If content exists but has no
                        // enrollPageUrl, optString yields "", so an empty string is stored rather
                        // than null.
                        subscriber.onNext(result.getJsonData().optJSONObject("content").optString("enrollPageUrl"));
                        subscriber.onCompleted();
                    } catch (Exception e) {
                        subscriber.onError(e);
                    }
                }
            }
        })
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Drops any URL kept from an earlier successful request.
                        oneKeyEntryURL = null;
                        LstTracker.newCustomEvent("BuyerOneKeyEntry")
                                .control("exception")
                                .arg1("error info = " + e.toString())
                                .send();
                    }

                    @Override
                    public void onNext(String url) {
                        oneKeyEntryURL = url;
                        // Unsubscribes after the first value, so the empty onCompleted has nothing
                        // to do.
                        unsubscribe();
                    }
                });
    }

    /**
     * 获取一键入驻的URL地址
     *
     * @return 如果能够获取一键入驻，则返回入驻地址，如果无法获取，则返回null
     */
    public String getOneKeyEntryURL() {
        return oneKeyEntryURL;
    }

    /**
     * Request description for the network call: the public fields give the API name, version and
     * the flags for encoding and session, and scene is fixed to "index".
     */
    static class OneKeyEntryApi implements IMTOPDataObject {

        public String API_NAME = "mtop.lst.store.op.onekeyenroll.buyer.query";
        public String VERSION = "1.0";
        public boolean NEED_ECODE = true;
        public boolean NEED_SESSION = true;

        public String scene = "index";
    }
}
