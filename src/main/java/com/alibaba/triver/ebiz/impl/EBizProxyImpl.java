/*
 * Carries out a mini app's e-commerce calls by handing them to the host app's own screens.
 * chooseAddress is the only call that waits for an answer, which arrives by broadcast. The others
 * route to a page or close one and report success at once.
 */
package com.alibaba.triver.ebiz.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.business.widgets.SKURouter;
import com.alibaba.triver.ebiz.ChooseAddressActivity;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;
import com.alibaba.wireless.lst.page.sku.MiniCargoActivity;
import com.alibaba.wireless.lst.page.sku.SkuDialog;
import com.alibaba.wireless.lst.page.sku.SkuTurboDialog;
import com.alibaba.wireless.service.Services;

import java.util.Map;

/**
 * The app's IEBizProxy. chooseAddress opens ChooseAddressActivity and answers with the address it
 * broadcasts (resultCode -1), or fails with "11" when the page is left without a choice. The SKU sheet,
 * order, cart and chat (message box) are the app's own pages, opened through its router.
 */
public class EBizProxyImpl implements IEBizProxy {
    static final String ACTION_CHOOSE_ADDRESS = "com.taobao.triver.api.taobao.chooseAddress.Broadcast";
    private static final String NOT_FOUND = "11";

    @Override
    public void chooseAddress(final Activity activity, Page page, final IEBizCallback callback) {
        final Context context = activity.getApplicationContext();
        // The receiver is registered on the application context, not the activity, and before the
        // picker starts, so it outlives the calling activity and is in place before any result can
        // be broadcast. It unregisters itself on the first broadcast, so each chooseAddress call
        // answers its callback once.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                context.unregisterReceiver(this);
                // A broadcast without resultCode reads as 0, which is not RESULT_OK (-1), so it is
                // reported as failure "11". On success the serialized address is converted with
                // JSON.toJSON and returned under "result".
                if (intent.getIntExtra("resultCode", 0) == Activity.RESULT_OK) {
                    Object address = JSON.toJSON(intent.getSerializableExtra("address"));
                    JSONObject result = new JSONObject();
                    result.put("result", address);
                    callback.onSuccess(result);
                } else {
                    callback.onFail(NOT_FOUND, "user canceled", null);
                }
            }
        }, new IntentFilter(ACTION_CHOOSE_ADDRESS));
        Intent intent = new Intent(activity, ChooseAddressActivity.class);
        // The picker gets the calling app's id as "from" only when both the page and its app are
        // known.
        if (page != null && page.getApp() != null) {
            intent.putExtra("from", page.getApp().getAppId());
        }
        activity.startActivity(intent);
    }

    @Override
    public void openSKU(Activity activity, JSONObject params, IEBizCallback callback) {
        SKURouter.gotoOffer(activity, params.getString("itemId"), null);
        callback.onSuccess(new JSONObject().fluentPut("success", true));
    }

    /** Closes the app's SKU sheet when it is the page on top. */
    @Override
    public void hideSKU(Context context, IEBizCallback callback) {
        // If the held reference has been cleared, get() gives null, every instanceof test is false
        // and nothing is closed; success is reported either way.
        Activity top = RVProxy.get(RVEnvironmentService.class).getTopActivity().get();
        if (top instanceof SkuDialog || top instanceof SkuTurboDialog || top instanceof MiniCargoActivity) {
            top.finish();
        }
        callback.onSuccess(new JSONObject().fluentPut("success", true));
    }

    /** The app's order page confirms the goods the trade token names (the order page's param). */
    @Override
    public void confirmOrder(Activity activity, Page page, String url, IEBizCallback callback) {
        // url must be JSON object text, and only its tradeToken is used: for {"tradeToken":"t1"}
        // the route gets param=t1 next to service=orderMutilViewService.
        Services.router().to(activity, Uri.parse("router://lst_page_placeorder/order").buildUpon()
                .appendQueryParameter("param", JSON.parseObject(url).getString("tradeToken"))
                .appendQueryParameter("service", "orderMutilViewService").build());
        callback.onSuccess(new JSONObject().fluentPut("success", true));
    }

    @Override
    public void openCart(Context context, Page page, Map<String, Object> params, IEBizCallback callback) {
        // params and page are not read here; success only means the cart route was requested.
        Services.router().to(context, Uri.parse("router://lst_page_cargo"));
        callback.onSuccess(new JSONObject().fluentPut("success", true));
    }

    @Override
    public void openChat(Context context, Page page, Map<String, Object> params, IEBizCallback callback) {
        // As with the cart, success is reported right after routing to the message box, without
        // waiting on that page.
        Services.router().to(context, Uri.parse("router://lst_page_message_box"));
        callback.onSuccess(new JSONObject().fluentPut("success", true));
    }
}
