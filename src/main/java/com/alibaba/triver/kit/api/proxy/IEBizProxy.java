package com.alibaba.triver.kit.api.proxy;

import android.app.Activity;
import android.content.Context;

import com.alibaba.ariver.kernel.api.extension.Extension;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.kit.api.Page;

import java.util.Map;

/**
 * The shop pages a mini app asks the host app for: address picker, SKU panel, order, cart, chat.
 * Found through ExtensionPoint; answers through the callback.
 */
public interface IEBizProxy extends Extension {
    interface IEBizCallback {
        void onSuccess(JSONObject result);

        void onFail(String errorCode, String errorMsg, JSONObject data);
    }

    void chooseAddress(Activity activity, Page page, IEBizCallback callback);

    void openSKU(Activity activity, JSONObject params, IEBizCallback callback);

    void hideSKU(Context context, IEBizCallback callback);

    void confirmOrder(Activity activity, Page page, String url, IEBizCallback callback);

    void openCart(Context context, Page page, Map<String, Object> params, IEBizCallback callback);

    void openChat(Context context, Page page, Map<String, Object> params, IEBizCallback callback);
}
