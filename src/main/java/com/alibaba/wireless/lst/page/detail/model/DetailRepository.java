/*
 * Serves the detail page's network data as Observables. The offer detail call and the two coupon
 * calls each run a blocking request on subscription and emit one result and then complete, or emit
 * an error. applyRight goes through the declared API interface instead. Callers share one instance
 * obtained from provide().
 */
package com.alibaba.wireless.lst.page.detail.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.lst.page.detail.DetailContract;
import com.alibaba.wireless.lst.page.detail.DetailLoadException;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;
import com.alibaba.wireless.util.security.MD5;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DetailRepository implements DetailContract.Model {


    private static DetailRepository detailRepository;
    private String mMD5;

    /**
     * Lazily creates the shared instance on the first call and returns that same one afterwards.
     */
    public static DetailRepository provide() {
        if (detailRepository == null) {
            detailRepository = new DetailRepository();
        }
        return detailRepository;
    }

    @Override
    public Observable<OfferDetail> getOfferDetail(final String offerId) {
        return RxTop.from(new Observable.OnSubscribe<OfferDetail>() {
            @Override
            public void call(Subscriber<? super OfferDetail> subscriber) {
                NetResult result = ServiceManager.get(NetService.class).syncConnect(new NetRequest(new GetOfferDetailRequest(offerId), null));
                // Both the transport and the API must report success before the body is parsed.
                if (result.isSuccess() && result.isApiSuccess()) {
                    try {

                        // The raw bytes are parsed and the "data" object is taken; "model" and
                        // "headers" are read from inside it.
                        JSONObject jsonObject = JSON.parseObject(result.getBytedata(), JSONObject.class);
                        jsonObject = jsonObject.getJSONObject("data");

                        OfferDetail offerDetail = null;
                        offerDetail = jsonObject.getObject("model", OfferDetail.class);
                        if (offerDetail == null) {
                            subscriber.onError(new NullPointerException("result null"));
                        } else {
                            // The untyped model JSON is kept next to the typed object. The MD5 is
                            // taken over the whole response bytes, so any change in the response
                            // gives a different digest.
                            offerDetail.origin = jsonObject.getJSONObject("model");
                            offerDetail.md5 = MD5.getMD5(result.getBytedata());
                            // An offline offer ends in a DetailLoadException whose message says
                            // the item has been taken off sale, and nothing is emitted.
                            if(offerDetail.offline){
                                subscriber.onError(new DetailLoadException("此商品已下架"));
                                return;
                            }

                            //linkId
                            JSONObject headers = jsonObject.getJSONObject("headers");
                            // Headers are optional; without them linkId stays unset.
                            if (headers != null) {
                                offerDetail.linkId = headers.getString("linkId");
                            }

                            subscriber.onNext(offerDetail);
                            subscriber.onCompleted();
                        }

                    } catch (Exception exp) {
                        subscriber.onError(Exceptions.propagate(exp));
                    }
                } else if (!result.isApiSuccess()){
                    // An API-level failure surfaces as a DetailLoadException carrying the server's
                    // error description.
                    subscriber.onError(new DetailLoadException(result.errDescription));
                }
            }
        });
    }

    /**
     * Receives the coupon with the given uuid for a source type and emits the parsed response
     * once. Every failure path, whether a null result, an API failure, a parse exception or a null
     * parse, ends in one message-less Exception.
     */
    public Observable<ReceiveCouponResult> receiveCoupon(final String uuid ,final String sourceType ) {
        return RxTop.from(new Observable.OnSubscribe<ReceiveCouponResult>() {
            @Override
            public void call(Subscriber<? super ReceiveCouponResult> subscriber) {
                NetResult netResult = ServiceManager.get(NetService.class).syncConnect(new NetRequest(new ReceiveCouponRequest(uuid,sourceType), null));
                try{
                    if (netResult != null && netResult.isApiSuccess()) {

                        ReceiveCouponResult couponResult = JSON.parseObject(netResult.getJsonData().toString(), ReceiveCouponResult.class);
                        if(couponResult != null){
                            subscriber.onNext(couponResult);
                            subscriber.onCompleted();
                            return;
                        }
                    }
                }catch(Exception e) {
                }
                // Reached when no result was emitted; the caught exception is discarded, so its
                // cause is not passed on.
                subscriber.onError(new Exception());
            }
        });
    }

    /**
     * Same pattern as receiveCoupon, with the same message-less error on any failure.
     */
    @Deprecated
    public Observable<ApplyCouponResult> applyCoupon(final String uuid ){
        return RxTop.from(new Observable.OnSubscribe<ApplyCouponResult>() {
            @Override
            public void call(Subscriber<? super ApplyCouponResult> subscriber) {
                NetResult netResult = ServiceManager.get(NetService.class).syncConnect(new NetRequest(new ApplyCouponRequest(uuid ), null));
                try{
                    if (netResult != null && netResult.isApiSuccess()) {

                        ApplyCouponResult couponResult = JSON.parseObject(netResult.getJsonData().toString(), ApplyCouponResult.class);
                        if(couponResult != null){
                            subscriber.onNext(couponResult);
                            subscriber.onCompleted();
                            return ;
                        }
                    }
                }catch(Exception e) {
                }
                subscriber.onError(new Exception());
            }
        });
    }

    /**
     * 申领优惠券
     */
    public Observable<ApplyRightModel.Data> applyRight(List<String> resourceIdList){

        // The resource ids are sent as one JSON array string in outUniqueId, for example
        // ["r1","r2"], with the apply type and source fixed. Because observeOn comes before map,
        // the unwrapping runs on the main thread.
        return Services.net().api(ApplyRightApi.class)
                .applyRight("APPLY_COUPON",
                        "DETAIL",
                        JSON.toJSONString(resourceIdList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<ApplyRightModel, ApplyRightModel.Data>() {
                    @Override
                    public ApplyRightModel.Data call(ApplyRightModel applyRightModel) {
                        // A null response maps to a null Data instead of an error.
                        return applyRightModel!=null?applyRightModel.data:null;
                    }
                });
    }



}
