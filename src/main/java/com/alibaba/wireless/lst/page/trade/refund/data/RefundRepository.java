/*
 * Single shared entry point for loading refund information and submitting a refund, each returned
 * as an RxJava Observable. fetch and refund build request objects and hand them to the generic
 * fetchApi, which runs the network call and parses the JSON into the requested model. When
 * mMocking is set, both return canned models after a three second delay instead of calling the
 * network.
 */
package com.alibaba.wireless.lst.page.trade.refund.data;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.widget.MtopError;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;

public class RefundRepository {

    private boolean mMocking=false;
    private static RefundRepository sInstance;

    /**
     * Creates the instance lazily on the first call and returns that same object afterwards.
     */
    public static RefundRepository provide(){
        if(sInstance==null){
            sInstance=new RefundRepository();
        }
        return sInstance;
    }

    private RefundRepository(){
    }

    public Observable<RefundInfoModel> fetch(String gid, String oid,
                                      String orderEntryId){
        if (mMocking){
            return fetchMock();
        }

        FetchRefundApi api=new FetchRefundApi();
        api.groupId=gid;
        api.orderId=oid;
        api.orderEntryId=orderEntryId;

        return fetchApi(api, RefundInfoModel.class);
    }


    public Observable<RefundResultModel> refund(String groupId, String orderId,
                                          String orderEntryId,String refundReason,
                                          String refundMoney,
                                          String refundDesc)
    {
        if(mMocking){
            return refundMock(refundReason,refundMoney,refundDesc);
        }else{
            return fetchApi(new RefundApi(groupId,orderId,orderEntryId,refundReason,refundMoney,refundDesc),
                    RefundResultModel.class);
        }
    }


    /**
     * Returns the same model no matter which reason, money or description is passed.
     */
    private Observable<RefundResultModel> refundMock(String refundReason,String refundMoney,
    String refundDesc){

        RefundResultModel refundResultModel=new RefundResultModel("由于您的订单部分是供应商自主发货订单，需要供应商同意方可退款，请关注您子订单状态状态。");

        return Observable.just(refundResultModel).delay(3000,TimeUnit.MILLISECONDS);
    }

    /**
     * Emits an empty model whose fields are all null after three seconds.
     */
    public Observable<RefundInfoModel> fetchMock(){
        RefundInfoModel refundInfoModel= new RefundInfoModel();

        return Observable.just(refundInfoModel).delay(3000,TimeUnit.MILLISECONDS);
    }

    /**
     * The request object is built once, but the network call runs only when someone subscribes, on
     * the subscribing thread, and runs again for each new subscription.
     */
    public <T> Observable<T> fetchApi(final Object apiObject, final Class<T> outClass) {
            final NetRequest netRequest = new NetRequest(apiObject, outClass);
            return Observable.create(new Observable.OnSubscribe<T>() {
                @Override
                public void call(Subscriber<? super T> subscriber) {
                    NetService service = (NetService) ServiceManager.get(NetService.class);
                    NetResult result = service.syncConnect(netRequest);

                    // Parsing happens only when the call succeeded and JSON data exists; a
                    // successful call without data goes to the error-code branch.
                    if (result != null && result.isApiSuccess() && result.getJsonData() != null) {
                        try {
                            T targetObject = JSON.parseObject(result.getJsonData().toString(), outClass);
                            if (targetObject != null) {
                                subscriber.onNext(targetObject);
                                subscriber.onCompleted();
                            } else {
                                // A parse that yields null is reported as NO_DATA, not as a
                                // success with null.
                                subscriber.onError(new MtopError.Error("NO_DATA"));
                            }
                        } catch (Exception ex) {
                            // Any parse exception becomes an error carrying the exception message,
                            // so subscribers get onError and no exception is thrown to them.
                            subscriber.onError(new MtopError.Error("UNKOWN_ERROR", ex.getMessage()));
                        }
                    } else if (result != null) {
                        // A failed call passes on the server error code and description.
                        subscriber.onError(new MtopError.Error(result.getErrCode(), result.getErrDescription()));
                    } else {
                        subscriber.onError(new MtopError.Error("NO_NET_RESULT"));
                    }
                }
            });
    }

}
