/*
 * Fetches and changes buyer orders over the network and serves the fixed list of order-state
 * filters. Every network method follows one pattern. Inside Observable.create it builds a request
 * object and runs it through NetService.syncConnect. A null result or an API failure goes to
 * onError; otherwise it parses the JSON and emits. The Observable is then passed through
 * RxTop.from. Because Observable.create defers the body, no request is sent until the returned
 * Observable is subscribed, and each subscription sends its own request. One instance is shared
 * through provide, and that instance keeps the state list cached.
 */
package com.alibaba.wireless.lst.page.trade;

import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.ServiceManager;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.lst.page.trade.model.BuyerFeedbackVO;
import com.alibaba.wireless.lst.page.trade.model.GroupOrderModel;
import com.alibaba.wireless.lst.page.trade.model.GroupSummaryOrderModel;
import com.alibaba.wireless.lst.page.trade.ordercollection.OrderCollectionContract;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListContract;
import com.alibaba.wireless.lst.page.trade.request.AddFeedbackRequest;
import com.alibaba.wireless.lst.page.trade.request.ApplyOrderDisputeRequest;
import com.alibaba.wireless.lst.page.trade.request.BatchReceiveGoodRequest;
import com.alibaba.wireless.lst.page.trade.request.GroupCloseOrderRequest;
import com.alibaba.wireless.lst.page.trade.request.OrderDetailRequest;
import com.alibaba.wireless.lst.page.trade.request.OrderListRequest;
import com.alibaba.wireless.service.NetService;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;
import com.alibaba.wireless.service.net.RxTop;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class OrderRepository implements OrderCollectionContract.Model, OrderListContract.Model {
    private static OrderRepository sInstance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards.
     */
    public static OrderRepository provide() {
        if (sInstance == null) {
            sInstance = new OrderRepository();
        }

        return sInstance;
    }

    /**
     * Built on demand by createOrderStateList. The same list object is returned on every later
     * call, so changes one caller makes to it are seen by all callers.
     */
    private List<OrderStateInfo> mOrderStateList;
    @Override
    public List<OrderStateInfo> getOrderStateList() {
        if (mOrderStateList==null){
            createOrderStateList();
        }
        return mOrderStateList;
    }

    @Override
    public Observable<GroupSummaryOrderModel> getOrderSummary(final String groupId) {
        return RxTop.from(Observable.create(new Observable.OnSubscribe<GroupSummaryOrderModel>() {
            @Override
            public void call(Subscriber<? super GroupSummaryOrderModel> subscriber) {
                try {
                    // Records whether onNext ran, so that exactly one of the success path and the
                    // no-such-group path ends the stream.
                    boolean hasNext = false;
                    OrderListRequest request = new OrderListRequest(groupId);

                    NetService netService = ServiceManager.get(NetService.class);
                    NetResult result = netService.syncConnect(new NetRequest(request, null));
                    // Each error path returns at once, so the body is not parsed after onError.
                    if (result == null) {
                        subscriber.onError(new NullPointerException());
                        return;
                    }else if (!result.isApiSuccess()) {
                        subscriber.onError(new InfoException(result.getDescription()));
                        return;
                    }

                    // The String constructor decodes the raw bytes with the platform default
                    // charset. A missing data object makes the next line throw, and the catch
                    // sends that to onError.
                    JSONObject root = JSON.parseObject(new String(result.bytedata));
                    JSONObject data = root.getJSONObject("data");

                    // The server can put a string under model instead of an object, and only an
                    // object is deserialized. Example: a data object whose model is a JSON string
                    // skips this whole block.
                    if (data.containsKey("model")
                            && !(data.get("model") instanceof String)) {

                        GroupSummaryOrderModel.Model model = data.getObject("model", GroupSummaryOrderModel.Model.class);
                        if (CollectionUtils.sizeOf(model.dataList) > 0) {
                            subscriber.onNext(model.dataList.get(0));
                            subscriber.onCompleted();
                            hasNext = true;
                        }
                    }
                    if (!hasNext) {
                        subscriber.onError(new NullPointerException("no such group id"));
                    }
                } catch (Exception e) {
                    // Logs, then forwards the same exception; parse and cast failures also end up
                    // here.
                    Log.e(OrderRepository.class, "", e);
                    subscriber.onError(e);
                }
            }
        }));
    }

    @Override
    public Observable<GroupSummaryOrderModel.Model> getOrderList(final String status, final int startPage) {

        return RxTop.from(Observable.create(new Observable.OnSubscribe<GroupSummaryOrderModel.Model>() {
            @Override
            public void call(Subscriber<? super GroupSummaryOrderModel.Model> subscriber) {
                try {
                    OrderListRequest request = new OrderListRequest(status, startPage);

                    NetService netService = ServiceManager.get(NetService.class);
                    NetResult result = netService.syncConnect(new NetRequest(request, null));
                    if (result == null) {
                        subscriber.onError(new NullPointerException());
                        return;
                    }else if (!result.isApiSuccess()) {
                        subscriber.onError(new InfoException(result.getDescription()));
                        return;
                    }

                    JSONObject root = JSON.parseObject(new String(result.bytedata));
                    JSONObject data = root.getJSONObject("data");

                    if (data.containsKey("model")
                            && !(data.get("model") instanceof String)) {

                        subscriber.onNext(data.getObject("model", GroupSummaryOrderModel.Model.class));
                        subscriber.onCompleted();
                    }else {
                        // A freshly constructed Model is emitted when the response carries no
                        // object model.
                        subscriber.onNext(new GroupSummaryOrderModel.Model());
                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    Log.e(OrderRepository.class, "", e);
                    subscriber.onError(e);
                }
            }
        }));
    }

    /**
     * Same flow and empty-result handling as getOrderList. The request also carries the search
     * keyword, the start and end times, and a true flag. The boxed times may be null, matching the
     * defaults in OrderStateInfo.
     */
    public Observable<GroupSummaryOrderModel.Model> searchOrderList(final String status, final int startPage, final String searchKeyWord, final Long startTime, final Long endTime) {
        return RxTop.from(Observable.create(new Observable.OnSubscribe<GroupSummaryOrderModel.Model>() {
            @Override
            public void call(Subscriber<? super GroupSummaryOrderModel.Model> subscriber) {
                try {
                    OrderListRequest request = new OrderListRequest(status, startPage, searchKeyWord, startTime, endTime, true);

                    NetService netService = ServiceManager.get(NetService.class);
                    NetResult result = netService.syncConnect(new NetRequest(request, null));
                    if (result == null) {
                        subscriber.onError(new NullPointerException());
                        return;
                    }else if (!result.isApiSuccess()) {
                        subscriber.onError(new InfoException(result.getDescription()));
                        return;
                    }

                    JSONObject root = JSON.parseObject(new String(result.bytedata));
                    JSONObject data = root.getJSONObject("data");

                    if (data.containsKey("model")
                            && !(data.get("model") instanceof String)) {

                        subscriber.onNext(data.getObject("model", GroupSummaryOrderModel.Model.class));
                        subscriber.onCompleted();
                    }else {
                        subscriber.onNext(new GroupSummaryOrderModel.Model());
                        subscriber.onCompleted();
                    }

                } catch (Exception e) {
                    Log.e(OrderRepository.class, "", e);
                    subscriber.onError(e);
                }
            }
        }));
    }

    /**
     * Fills the cached list with seven name and status pairs in a fixed order. The first pairs the
     * all-orders label with an empty status; the others each carry a named status string.
     */
    private List<OrderStateInfo> createOrderStateList() {
        mOrderStateList = new ArrayList<>();

        mOrderStateList.add(OrderStateInfo.create("全部", ""));
        mOrderStateList.add(OrderStateInfo.create("待付款", "pending"));
        mOrderStateList.add(OrderStateInfo.create("待发货", "new"));
        mOrderStateList.add(OrderStateInfo.create("待收货", "delivered"));
        mOrderStateList.add(OrderStateInfo.create("退款退货中", "refunding"));
        mOrderStateList.add(OrderStateInfo.create("交易成功", "succeed"));
        mOrderStateList.add(OrderStateInfo.create("交易关闭", "closed"));

        return mOrderStateList;
    }

    /**
     * 申请纠纷
     */
    public Observable<Uri> applyService(final String orderId) {
        return RxTop.from(Observable.create(new Observable.OnSubscribe<Uri>() {
            @Override
            public void call(Subscriber<? super Uri> subscriber) {
                try {
                    ApplyOrderDisputeRequest request = new ApplyOrderDisputeRequest(orderId);

                    NetService netService = ServiceManager.get(NetService.class);
                    NetResult result = netService.syncConnect(new NetRequest(request, null));
                    if (result == null) {
                        subscriber.onError(new NullPointerException());
                    }else if (!result.isApiSuccess()) {
                        subscriber.onError(new InfoException(result.errDescription));
                    }else {

                        String bizId = result.getJsonData().getJSONObject("model").getString("bizId");
                        String bizType = result.getJsonData().getJSONObject("model").getString("bizType");
                        String url = "http://complain.m.marketplace.example/page/complainApply.html";
                        // appendQueryParameter encodes each value, so ids with reserved characters
                        // stay intact in the query.
                        Uri.Builder builder = Uri.parse(url).buildUpon();
                        builder.appendQueryParameter("bizId", bizId);
                        builder.appendQueryParameter("bizType", bizType);
                        subscriber.onNext(builder.build());
                        subscriber.onCompleted();
                    }
                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }));
    }

    public Observable<GroupOrderModel> getOrderDetail(final String groupId) {
        // This check runs when the Observable is built, on the caller's thread, not when it is
        // subscribed.
        Preconditions.checkNotNull(groupId);
        return RxTop.from(Observable.create(new Observable.OnSubscribe<GroupOrderModel>() {
            @Override
            public void call(Subscriber<? super GroupOrderModel> subscriber) {
                try {
                    OrderDetailRequest request = new OrderDetailRequest(groupId);
                    NetResult result = ServiceManager.get(NetService.class).syncConnect(new NetRequest(request, null));
                    if (result == null) {
                        subscriber.onError(new NullPointerException());
                        return;
                    } else if (!result.isApiSuccess()) {
                        subscriber.onError(new InfoException(result.getDescription()));
                        return;
                    }
                    // The JSON data is turned back into text and reparsed so fastjson can map the
                    // model object onto GroupOrderModel. A response without a model yields null
                    // and ends in a no data error.
                    JSONObject jObj = JSON.parseObject(result.getJsonData().toString());
                    GroupOrderModel orderModel = jObj.getObject("model", GroupOrderModel.class);
                    if (orderModel != null) {
                        subscriber.onNext(orderModel);
                        subscriber.onCompleted();
                    } else {
                        subscriber.onError(new Exception("no data"));
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }));
    }

    /**
     * Sends the parameter map as a GroupCloseOrderRequest and emits true on API success. An API
     * failure reports errDescription in an InfoException; a null result reports a plain unknown
     * exception.
     */
    public Observable<Boolean> groupCloseOrder(final Map<String,String> parameters) {
        return RxTop.from(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    if (parameters == null) {
                        subscriber.onError(new NullPointerException("parameters null"));
                    }
                    GroupCloseOrderRequest request = new GroupCloseOrderRequest(parameters);
                    NetResult result = ServiceManager.get(NetService.class).syncConnect(new NetRequest(request, null));
                    if (result == null || !result.isApiSuccess()) {
                        if (result!=null){
                            subscriber.onError(new InfoException(result.errDescription));
                        } else {
                            subscriber.onError(new Exception("unknown exception"));
                        }
                    } else {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }));
    }

    /**
     * 批量确认收货
     */
    public Observable<Boolean> batchReceiveGoods(final Map<String, String> parameters) {
        return RxTop.from(Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    BatchReceiveGoodRequest request = new BatchReceiveGoodRequest(parameters);
                    NetResult result = ServiceManager.get(NetService.class)
                            .syncConnect(new NetRequest(request, null));
                    if (result==null||!result.isApiSuccess()){
                        if (result!=null){
                            subscriber.onError(new InfoException(result.errDescription));
                        } else {
                            subscriber.onError(new Exception("unknown exception"));
                        }
                    } else{
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                    // Runs after either branch, whether onNext or onError was sent.
                    Log.d(OrderRepository.class, "");
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }));
    }

    /**
     * 买家反馈，写评价
     */
    public Observable<BuyerFeedbackVO> addFeedbackCommit(final String orderId, final String evaluate) {
        return RxTop.from(Observable.create(new Observable.OnSubscribe<BuyerFeedbackVO>() {
            @Override
            public void call(Subscriber<? super BuyerFeedbackVO> subscriber) {
                try {
                    AddFeedbackRequest request = new AddFeedbackRequest(orderId, evaluate);

                    NetService netService = ServiceManager.get(NetService.class);
                    NetResult result = netService.syncConnect(new NetRequest(request, null));

                    if (result==null){
                        subscriber.onError(new NullPointerException());
                    }else if (!result.isApiSuccess()){
                        subscriber.onError(new InfoException(result.getDescription()));
                    }
                    else{
                        JSONObject jObj = JSON.parseObject(result.getJsonData().toString());
                        BuyerFeedbackVO model = jObj.getObject("model", BuyerFeedbackVO.class);

                        if (model != null) {
                            subscriber.onNext(model);
                            subscriber.onCompleted();
                        } else {
                            subscriber.onError(new Exception("no data"));
                        }
                    }

                } catch (Exception ex) {
                    subscriber.onError(ex);
                }
            }
        }));
    }
}
