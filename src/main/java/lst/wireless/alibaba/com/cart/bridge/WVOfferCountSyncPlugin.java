/*
 * Connects an H5 page to the native cart data. The first execute call registers three bus
 * subscriptions that push offer counts, check-status changes and total kinds to the page as
 * webview events. "read" answers with the current offers and total kinds through the callback.
 * "write" turns the page's offers and strategy into an OfferDataSyncEvent and dispatches it. The
 * subscriptions keep the callback context of that first call until onDestroy releases them
 * together. Count changes tagged as coming from this page or webview are not echoed back.
 */
package lst.wireless.alibaba.com.cart.bridge;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.core.util.Log;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.onlineswitch.OnlineSwitch;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.alibaba.wireless.lst.common.rx.SubscriberAdapter;

import java.util.List;

import lst.wireless.alibaba.com.cart.ActivityInfoProvider;
import lst.wireless.alibaba.com.cart.AddCartViewId;
import lst.wireless.alibaba.com.cart.CartTotalKindsChangeEvent;
import lst.wireless.alibaba.com.cart.InterceptorMtopRequestStrategy;
import lst.wireless.alibaba.com.cart.OfferCheckStatusUpdateEvent;
import lst.wireless.alibaba.com.cart.OfferCountChangeEvent;
import lst.wireless.alibaba.com.cart.OfferDataStorageManager;
import lst.wireless.alibaba.com.cart.OfferDataSyncEvent;
import lst.wireless.alibaba.com.cart.OfferDataSyncEventDispatcher;
import lst.wireless.alibaba.com.cart.OfferIdCount;

import rx.subscriptions.CompositeSubscription;

/**
 * offer数量同步 桥梁
 */
public class WVOfferCountSyncPlugin extends WVApiPlugin {

    /**
     * While this holds nothing, execute treats the bus listeners as not yet registered.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();

    @Override
    public void initialize(Context context, IWVWebView webView) {
        super.initialize(context, webView);
    }

    @Override
    protected boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // Registration is lazy and happens on the first call of any action, using that call's
        // callback context for every later event.
        if (!compositeSubscription.hasSubscriptions()) {
            //通知h5数据刷新,如果是同个页面中响应的事件，不进行回调
            registerOfferCountChangeEvent(callbackContext);
            //通知h5 offer勾选状态变更
            registerOfferCheckChangeEvent(callbackContext);
            //刷新offer总共多少种并通知h5
            registerCartTotalKindsChangeEvent(callbackContext);
        }

        if (TextUtils.equals(action, "read")) {
            readAndCallbackOfferData(callbackContext);
            return true;
        } else if (TextUtils.equals(action, "write")) {
            try {
                if (Global.isDebug()) {
                    Log.i("AddCartComponent", "接收到前端事件:" + params);
                }
                Activity activity = WindvaneUtil.getHost(callbackContext.getWebview());
                JSONObject paramsObject = JSON.parseObject(params);
                // "offers" holds a JSON array of OfferIdCount objects, and "strategy" becomes the
                // strategy of the sync event.
                List<OfferIdCount> offerIdCounts = JSON.parseArray(paramsObject.getString("offers"), OfferIdCount.class);
                String strategy = paramsObject.getString("strategy");
                InterceptorMtopRequestStrategy mtopRequestStrategy = new InterceptorMtopRequestStrategy();
                mtopRequestStrategy.strategy = strategy;
                OfferDataSyncEvent event = new OfferDataSyncEvent(mtopRequestStrategy, offerIdCounts);
                // For a webview with hashCode 12345 the id is "12345_webview". That marker and
                // hash are what registerOfferCountChangeEvent looks for in a seqId.
                if (activity != null) {
                    //如果存在,就加上activityId
                    event.activityId = callbackContext.getWebview().hashCode() + "_webview";
                }
                OfferDataSyncEventDispatcher.getInstance().sendOfferDataSyncEvent(event);
                return true;
            } catch (Exception e) {
                // Parse or dispatch errors are reported, and the call falls through to return
                // false.
                LstTracker.newCustomEvent("AddCartComponent").control("OfferCountBridge").property("excep", Log.getStackTraceString(e)).send();
            }
        }
        return false;
    }

    /**
     * 进货单种类变更事件
     */
    private void registerCartTotalKindsChangeEvent(final WVCallBackContext callbackContext) {
        compositeSubscription.add(EasyRxBus.getDefault().subscribe(CartTotalKindsChangeEvent.class,
                new SubscriberAdapter<CartTotalKindsChangeEvent>() {
                    @Override
                    public void onNext(CartTotalKindsChangeEvent response) {
                        super.onNext(response);
                        // The webview may already be gone when the event arrives, so nothing is
                        // fired then.
                        if (callbackContext.getWebview() != null) {
                            // The payload is read from storage rather than from the event itself.
                            String totalKinds = OfferDataStorageManager.getInstance().getTotalKinds();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("totalKinds", totalKinds);
                            callbackContext.getWebview().fireEvent("AddCartTotalKindsNotification", jsonObject.toJSONString());
                        }
                    }
                }));
    }

    /**
     * 注册offer进货单操作事件
     */
    private void registerOfferCheckChangeEvent(final WVCallBackContext callBackContext) {
        compositeSubscription.add(EasyRxBus.getDefault().subscribe(OfferCheckStatusUpdateEvent.class,
                new SubscriberAdapter<OfferCheckStatusUpdateEvent>() {
                    @Override
                    public void onNext(OfferCheckStatusUpdateEvent response) {
                        super.onNext(response);
                        if (callBackContext.getWebview() != null) {
                            // The event object is serialized as-is and sent under the same
                            // notification name that offer-count changes use.
                            callBackContext.getWebview().fireEvent("AddCartDataCenterNotification", JSON.toJSONString(response));
                        }
                    }
                }));
    }

    /**
     * 注册进货单改变事件
     */
    private void registerOfferCountChangeEvent(final WVCallBackContext callbackContext) {
        compositeSubscription.add(EasyRxBus.getDefault().subscribe(OfferCountChangeEvent.class, new SubscriberAdapter<OfferCountChangeEvent>() {
            @Override
            public void onNext(OfferCountChangeEvent response) {
                // Without a host activity, no notification is sent at all.
                Activity activity = WindvaneUtil.getHost(callbackContext.getWebview());
                if (activity == null) {
                    return;
                }

                //如果是同个页面中响应的事件，不进行回调
                if (callbackContext.getWebview() != null
                        && OnlineSwitch.check("addComponentNotificationInterceptor").isEmpty()
                        && response.seqId != null) {
                    //如果是来自于activity内的请求
                    if (response.seqId.contains("activity")) {
                        // Echo filtering runs only when the interceptor switch is empty and the
                        // event carries a seqId. An "activity" seqId is mapped back to a page id
                        // and compared with the host's AddCartViewId and with its hashCode.
                        String tokenId = ActivityInfoProvider.getInstance().getPageIdByActivityId(response.seqId);
                        Log.i("AddCartComponent", "准备回调数据：" + tokenId);
                        if (activity instanceof AddCartViewId) {
                            if (TextUtils.equals(tokenId, ((AddCartViewId) activity).getAddCartViewId())) {
                                return;
                            }
                        }

                        // Example: if the activity's hashCode is 987 and the lookup yields "987",
                        // the change came from this page and is not sent back.
                        if (TextUtils.equals(tokenId, String.valueOf(activity.hashCode()))) {
                            Log.i("AddCartComponent", "请求是该界面发出来的：" + tokenId);
                            return;
                        }


                    }

                    // A seqId such as "12345_webview" is skipped when it contains this webview's
                    // hashCode, 12345.
                    if (response.seqId.contains("webview")) {
                        if (response.seqId.contains(String.valueOf(callbackContext.getWebview().hashCode()))) {
                            //请求是当前webview发出来的
                            return;
                        }
                    }

                }

                // The full current offer list is sent, not only the offers that changed.
                List<OfferIdCount> offerIdCounts = OfferDataStorageManager.getInstance().getOffers();
                JSONObject result = new JSONObject();
                // The round trip through a JSON string stores offers as a nested JSON array
                // instead of a Java list.
                result.put("offers", JSON.parseArray(JSON.toJSONString(offerIdCounts)));
                if (Global.isDebug()) {
                    Log.i("AddCartComponent", "回调数据:" + result.toJSONString());
                }
                callbackContext.getWebview().fireEvent("AddCartDataCenterNotification",
                        result.toJSONString());
            }
        }));
    }

    /**
     * 读取并且回调
     */
    private void readAndCallbackOfferData(final WVCallBackContext callbackContext) {
        List<OfferIdCount> offerIdCounts = OfferDataStorageManager.getInstance().getOffers();
        String totalKinds = OfferDataStorageManager.getInstance().getTotalKinds();
        JSONObject result = new JSONObject();
        result.put("offers", JSON.parseArray(JSON.toJSONString(offerIdCounts)));
        result.put("totalKinds", totalKinds);
        if (Global.isDebug()) {
            Log.i("AddCartComponent", "回调数据:" + result.toJSONString());
        }
        // Unlike the pushed events, the read result goes back through the call's own callback.
        WindvaneUtil.success(callbackContext, result);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases all three bus subscriptions so they stop firing into a destroyed webview.
        if (compositeSubscription != null) {
            compositeSubscription.unsubscribe();
        }
    }


}
