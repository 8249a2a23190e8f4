package com.alibaba.triver.ebiz.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.ebiz.ChooseAddressActivity;
import com.alibaba.triver.kit.api.Page;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;

import java.util.Map;

/**
 * The app's IEBizProxy. chooseAddress opens ChooseAddressActivity and answers with the address it
 * broadcasts (resultCode -1), or fails with "11" when the page is left without a choice. The app has
 * no SKU panel, order, cart or chat page for mini apps: those answer "11" (not supported).
 */
public class EBizProxyImpl implements IEBizProxy {
    static final String ACTION_CHOOSE_ADDRESS = "com.taobao.triver.api.taobao.chooseAddress.Broadcast";
    private static final String NOT_FOUND = "11";

    @Override
    public void chooseAddress(final Activity activity, Page page, final IEBizCallback callback) {
        final Context context = activity.getApplicationContext();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                context.unregisterReceiver(this);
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
        if (page != null && page.getApp() != null) {
            intent.putExtra("from", page.getApp().getAppId());
        }
        activity.startActivity(intent);
    }

    @Override
    public void openSKU(Activity activity, JSONObject params, IEBizCallback callback) {
        callback.onFail(NOT_FOUND, "not supported", null);
    }

    @Override
    public void hideSKU(Context context, IEBizCallback callback) {
        callback.onFail(NOT_FOUND, "not supported", null);
    }

    @Override
    public void confirmOrder(Activity activity, Page page, String url, IEBizCallback callback) {
        callback.onFail(NOT_FOUND, "not supported", null);
    }

    @Override
    public void openCart(Context context, Page page, Map<String, Object> params, IEBizCallback callback) {
        callback.onFail(NOT_FOUND, "not supported", null);
    }

    @Override
    public void openChat(Context context, Page page, Map<String, Object> params, IEBizCallback callback) {
        callback.onFail(NOT_FOUND, "not supported", null);
    }
}
