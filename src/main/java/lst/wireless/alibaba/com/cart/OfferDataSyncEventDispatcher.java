/*
 * Turns completed network calls, handed in as an MtopContext, into OfferDataSyncEvent messages on
 * the event bus, and reacts to login and logout on its own. handle walks the strategy list
 * installed by updateStrategyTable and picks the first strategy whose API name, version and
 * expected request fields match. For that strategy it sends either a refresh event or the offer
 * id/count entries extracted from the request or response by the strategy's describe expression.
 * Along the way it updates the stored cart kind total, either read from selected responses or
 * fetched again from the server. Every event is published from one background HandlerThread, in
 * the order it was posted.
 */
package lst.wireless.alibaba.com.cart;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.service.user.UserInfoChangedEvent;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.framework.domain.MtopContext;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 将MTOP请求转换成商品数据变更事件并分发，这是一个单例类 部分场景做了特殊处理 1.用户注销后，直接抛出无购物车商品事件 2.用户登录后，直接抛出购物车刷新事件
 */
public class OfferDataSyncEventDispatcher {
    /**
     * volatile is required by the double-checked locking in getInstance, so another thread never
     * sees a reference to a partly constructed dispatcher.
     */
    private static volatile OfferDataSyncEventDispatcher instance;

    /**
     * handle scans these rules in order and stops at the first match, so the order of the
     * configured table decides which strategy wins. The list starts empty, and handle does nothing
     * until a table has been installed.
     */
    private List<InterceptorMtopRequestStrategy> list = new ArrayList<>();
    /**
     * Holds the user-info bus subscription so that destroy can release it.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    /**
     * The one background thread whose looper backs handler; every OfferDataSyncEvent this class
     * sends is published from here.
     */
    private HandlerThread handlerThread = new HandlerThread("async");
    private Handler handler;

    private OfferDataSyncEventDispatcher() {
        // 注册用户登录变化事件监听
        registerUserInfoChangedEvent();

        // start() must run before getLooper(): on a thread that is not alive, getLooper returns
        // null, and the Handler constructor would then fail.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * The first call constructs the dispatcher, which also subscribes to user-info events and
     * starts the publishing thread.
     */
    public static OfferDataSyncEventDispatcher getInstance() {
        if (instance == null) {
            synchronized (OfferDataSyncEventDispatcher.class) {
                if (instance == null) {
                    instance = new OfferDataSyncEventDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * A null table leaves the current rules in place. The table's config list is referenced
     * directly rather than copied.
     */
    void updateStrategyTable(StrategyConfigCenter.InterceptorMtopRequestStrategyTable table) {
        if (table != null) {
            list = table.config;
        }
    }

    /**
     * On login this sends a REFRESH event with scene "login" and no offers, then asks the server
     * for the kind total. On logout it sends an OVERWRITTEN event with an empty list, which the
     * handler turns into an overwrite with no offers, and it sets the kind total to "0" locally
     * without a network call.
     */
    private void registerUserInfoChangedEvent() {
        Subscription subscription =
                EasyRxBus.getDefault().subscribe(UserInfoChangedEvent.class, new SubscriberAdapter<UserInfoChangedEvent>() {
                    @Override
                    public void onNext(UserInfoChangedEvent userInfoChangedEvent) {
                        super.onNext(userInfoChangedEvent);
                        // 3: 登录
                        if (userInfoChangedEvent.key == 3) {
                            InterceptorMtopRequestStrategy strategy =
                                    new InterceptorMtopRequestStrategy();
                            strategy.scene = "login";
                            strategy.strategy = Constant.StrategyType.REFRESH;
                            OfferDataSyncEvent event = new OfferDataSyncEvent(strategy);
                            sendOfferDataSyncEvent(event);
                            queryCargoTotalKindsFromServer();
                        // 4: 注销
                        } else if (userInfoChangedEvent.key == 4) {
                            InterceptorMtopRequestStrategy strategy =
                                    new InterceptorMtopRequestStrategy();
                            strategy.strategy = Constant.StrategyType.OVERWRITTEN;
                            OfferDataSyncEvent event =
                                    new OfferDataSyncEvent(strategy, new ArrayList<OfferIdCount>());
                            sendOfferDataSyncEvent(event);
                            OfferDataStorageManager.getInstance().setTotalKinds("0");
                        }
                    }
                });
        compositeSubscription.add(subscription);
    }

    /**
     * The debug log is skipped for events without a strategy. Publishing is posted to the
     * background thread, so the caller returns before subscribers see the event, and events posted
     * from any thread are published in posting order.
     */
    public void sendOfferDataSyncEvent(final OfferDataSyncEvent offerDataSyncEvent) {
        if (Global.isDebug()) {
            if (offerDataSyncEvent.strategy != null) {
                Log.i(
                        "AddCartComponent",
                        "sendOfferDataSyncEvent:" + JSON.toJSONString(offerDataSyncEvent));
            }
        }
        handler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        EasyRxBus.with(OfferDataSyncEvent.class)
                                .publish(OfferDataSyncEvent.class, offerDataSyncEvent);
                    }
                });
    }

    /**
     * A match needs all of the following. The lower-cased request API name must equal
     * strategy.apiName, so strategy names must be stored in lower case. The version must be equal
     * unless the strategy's version is empty. Each key in strategy.data must match the request
     * data. Null data skips the field check, and "{}" matches any request. For example, expected
     * {"params":{"type":"add"}} matches request data {"params":"{\"type\":\"add\",\"x\":1}"},
     * because only the expected sub-key "type" is compared.
     */
    private boolean isMatch(InterceptorMtopRequestStrategy strategy, MtopContext context) {
        if (strategy == null || context == null) {
            return false;
        }
        MtopRequest mtopRequest = context.mtopRequest;
        if (!TextUtils.equals(mtopRequest.getApiName().toLowerCase(), strategy.apiName)) {
            return false;
        } else if (!TextUtils.isEmpty(strategy.version)
                && !TextUtils.equals(mtopRequest.getVersion(), strategy.version)) {
            return false;
        } else if (null != strategy.data) {
            JSONObject expectJO = JSON.parseObject(strategy.data);
            if (expectJO.keySet().isEmpty()) {
                return true;
            }
            // A key that is missing from the request data yields null for actualValue.
            JSONObject actualJO = JSON.parseObject(mtopRequest.getData());
            for (String key : expectJO.keySet()) {
                Object expectValue = expectJO.get(key);
                Object actualValue = actualJO.get(key);
                try {
                    if (expectValue instanceof JSONObject) {
                        JSONObject actualValueJSON = null;
                        if (actualValue instanceof JSONObject) {
                            actualValueJSON = (JSONObject) actualValue;
                        } else {
                            // A non-object request value is treated as JSON text and parsed. A
                            // cast or parse failure is handled by the catch below.
                            actualValueJSON = JSON.parseObject((String) actualValue);
                        }
                        JSONObject expectValueJSON = (JSONObject) expectValue;
                        for (String tempKey : expectValueJSON.keySet()) {
                            // Values are compared by their serialized JSON, so, for example,
                            // Integer 1 and Long 1 both become "1" and count as equal.
                            String expectString = JSON.toJSONString(expectValueJSON.get(tempKey));
                            String actualString = JSON.toJSONString(actualValueJSON.get(tempKey));
                            if (!TextUtils.equals(actualString, expectString)) {
                                return false;
                            }
                        }
                    } else {
                        // Plain values are compared with equals, so the type matters: an expected
                        // string "1" does not match an actual number 1. An expected null never
                        // matches.
                        if (expectValue == null || !expectValue.equals(actualValue)) {
                            return false;
                        }
                    }
                } catch (Exception e) {
                    // After a cast or parse failure, a string expectation is compared as text. For
                    // any other expectation, the equals result decides the whole match at once,
                    // and the remaining keys are not checked.
                    if (expectValue instanceof String) {
                        String actualStr = (String) actualValue;
                        String expectStr = (String) expectValue;
                        if (!TextUtils.equals(expectStr, actualStr)) {
                            return false;
                        }
                    } else {
                        return expectValue.equals(actualValue);
                    }
                }
            }
        }

        return true;
    }

    /**
     * With offerSource RESPONSE, the result is the response data. Otherwise it is the request
     * data, with each string field parsed into an object where possible. For example,
     * {"cargo":"{\"offerId\":\"1\"}","n":2} becomes {"cargo":{"offerId":"1"},"n":2}, and a string
     * that fails to parse is caught and kept as it is.
     */
    private JSONObject getDataJSONObject(
            InterceptorMtopRequestStrategy strategy, MtopContext context) {
        JSONObject dataJO = null;
        if (TextUtils.equals(strategy.offerSource, Constant.OfferSource.RESPONSE)) {
            // Reparses the response data object's text to obtain a fastjson JSONObject.
            JSONObject responseJO =
                    JSONObject.parseObject(context.mtopResponse.getDataJsonObject().toString());
            dataJO = responseJO;
        } else {
            JSONObject request = JSONObject.parseObject(context.mtopRequest.getData());
            dataJO = JSONObject.parseObject("{}");
            for (String tempKey : request.keySet()) {
                try {
                    if (request.get(tempKey) instanceof String) {
                        dataJO.put(tempKey, JSONObject.parseObject((String) request.get(tempKey)));
                    } else {
                        dataJO.put(tempKey, request.get(tempKey));
                    }
                } catch (Throwable throwable) {
                    dataJO.put(tempKey, request.get(tempKey));
                }
            }
        }
        return dataJO;
    }

    private List<OfferIdCount> getOffersByExpress(
            InterceptorMtopRequestStrategy strategy, MtopContext context) {
        JSONObject dataJSONObject = getDataJSONObject(strategy, context);

        // strategy.describeJson is the description of where the offer entries sit in the data
        // tree, and ParseJsonTreeUtil applies it to the object built above.
        JSONObject offerDescribe = JSONObject.parseObject(strategy.describeJson);
        return ParseJsonTreeUtil.getOffersByExpress(dataJSONObject, offerDescribe);
    }

    /** 遍历查询列表， 组装事件返回 */
    void handle(MtopContext context) {
        // With a null or empty rule list, no event is sent at all, not even the default empty one.
        if (!CollectionUtils.isEmpty(list)) {
            for (InterceptorMtopRequestStrategy strategy : list) {
                if (isMatch(strategy, context)) {
                    if (Global.isDebug()) {
                        Log.i(
                                "AddCartComponent",
                                "请求命中:"
                                        + JSON.toJSONString(context.mtopRequest
                                                + ":命中策略:"
                                                + strategy.strategy));
                    }
                    // The kind total is only refreshed for requests that matched a strategy. Three
                    // APIs are read from the response here, and four others trigger a server query
                    // below.
                    getCargoCountFromMtopResponse(context);
                    if (needQueryCargoCount(context)) {
                        queryCargoTotalKindsFromServer();
                    }

                    // REFRESH events carry no offers; the handler refetches the whole cart for
                    // them. Any other strategy carries the extracted entries, and the handler
                    // merges them or overwrites with them.
                    if (TextUtils.equals(strategy.strategy, Constant.StrategyType.REFRESH)) {
                        OfferDataSyncEvent event = new OfferDataSyncEvent(strategy);
                        // The activityId is derived from the request's sequence number, tying the
                        // event to the call that caused it.
                        event.activityId = Utils.generateActivityId(context.seqNo);
                        sendOfferDataSyncEvent(event);
                    } else {

                        List<OfferIdCount> offerIdCounts = getOffersByExpress(strategy, context);

                        OfferDataSyncEvent offerDataSyncEvent =
                                new OfferDataSyncEvent(strategy, offerIdCounts);
                        offerDataSyncEvent.activityId = Utils.generateActivityId(context.seqNo);
                        sendOfferDataSyncEvent(offerDataSyncEvent);
                    }
                    return;
                }
            }

            // When no strategy matched, an event without a strategy is sent. The handler only uses
            // it to trigger the initial forced fetch, with scene "startup".
            sendOfferDataSyncEvent(new OfferDataSyncEvent());
        }
    }

    /**
     * A null count from the response is still stored, replacing the previous total.
     */
    private void getCargoCountFromMtopResponse(MtopContext context) {
        if (!needGetCargoCountFromMtopResponse(context)) {
            return;
        }
        String totalKindCount = getCargoCountFromMtopInner(context);
        OfferDataStorageManager.getInstance().setTotalKinds(totalKindCount);
    }

    /**
     * Each API has its own response shape. For addcargo, "model" is the count itself. For
     * offer.add, the count is at model.cartSummary.totalKind. For union.cart.calc, it is at
     * model.allSummary.kind. If any level is missing, the result is null, and other APIs also give
     * null.
     */
    private String getCargoCountFromMtopInner(MtopContext context) {
        String apiName = context.mtopRequest.getApiName();
        JSONObject model = JSONObject.parseObject(context.mtopResponse.getDataJsonObject().toString());
        if (model == null) {
            return null;
        }
        if ("mtop.1688.lstm.purchase.addcargo".equals(apiName)) {
            return model.getString("model");
        }

        if ("mtop.lst.purchase.offer.add".equals(apiName)) {
            JSONObject modelJSONObject = model.getJSONObject("model");
            if (modelJSONObject == null) {
                return null;
            }
            JSONObject cartSummaryJSONObject = modelJSONObject.getJSONObject("cartSummary");
            if (cartSummaryJSONObject == null) {
                return null;
            }
            return cartSummaryJSONObject.getString("totalKind");
        }

        if ("mtop.lst.purchase.union.cart.calc".equals(apiName)) {
            JSONObject modelJSONObject = model.getJSONObject("model");
            if (modelJSONObject == null) {
                return null;
            }
            JSONObject allSummaryJSONObject = modelJSONObject.getJSONObject("allSummary");
            if (allSummaryJSONObject == null) {
                return null;
            }
            return allSummaryJSONObject.getString("kind");
        }

        return null;
    }

    /**
     * The request and the response must both be present, and only the three API names read by
     * getCargoCountFromMtopInner qualify.
     */
    private boolean needGetCargoCountFromMtopResponse(MtopContext context) {
        if (context == null) {
            return false;
        }
        MtopRequest request = context.mtopRequest;
        MtopResponse response = context.mtopResponse;
        if (request == null || response == null) {
            return false;
        }
        String apiName = request.getApiName();
        return "mtop.1688.lstm.purchase.addcargo".equals(apiName)
                || "mtop.lst.purchase.offer.add".equals(apiName)
                || "mtop.lst.purchase.union.cart.calc".equals(apiName);
    }

    /** 从服务端查询购物车的kind数 */
    public void queryCargoTotalKindsFromServer() {
        // The call runs on the io scheduler and the result arrives on the main thread. A missing
        // model stores a null total, while an error only reports to the tracker and leaves the
        // stored total unchanged. Each path unsubscribes after its single result.
        Services.net()
                .api(CargoCountApi.class)
                .count("CART")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new SubscriberAdapter<CargoCount>() {
                            @Override
                            public void onNext(CargoCount cargoCountResponse) {
                                String totalKindCount = null;
                                if (cargoCountResponse != null && cargoCountResponse.model != null) {
                                    totalKindCount = cargoCountResponse.model.kind;
                                }
                                OfferDataStorageManager offerDataStorageManager =
                                        OfferDataStorageManager.getInstance();
                                offerDataStorageManager.setTotalKinds(totalKindCount);
                                unsubscribe();
                            }

                            @Override
                            public void onError(Throwable e) {
                                LstTracker.newCustomEvent("OfferDataSyncEventDispatcher")
                                        .control("getCargoCountResponse_Exception")
                                        .property("exception", e.getMessage())
                                        .send();
                                unsubscribe();
                            }
                        });
    }

    /**
     * These four APIs are not read by getCargoCountFromMtopInner, so after a matched call to one
     * of them the total is fetched from the server instead.
     */
    private boolean needQueryCargoCount(MtopContext context) {
        if (context == null) {
            return false;
        }
        MtopRequest request = context.mtopRequest;
        if (request == null) {
            return false;
        }
        String apiName = request.getApiName();
        return "mtop.lst.purchase.category.add".equals(apiName)
                || "mtop.lst.buyer.rebuy".equals(apiName)
                || "mtop.lst.makeorder.commit".equals(apiName)
                || "mtop.1688.lstm.recommend.addcargo".equals(apiName);
    }

    /**
     * Releases only the user-info subscription held in compositeSubscription.
     */
    public void destroy() {
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }
}
