/*
 * Intercepts one lst-air.1688.com page link and, when cached protection data exists for its
 * intercept key, shows a float-layer dialog instead of opening the page. The JSON object cached in
 * EasyCache memory is looked up by the URL's intercept parameter. The array found there is wrapped
 * as protectionDialogList and passed to the router. Any missing piece lets the route continue with
 * 0.
 */
package com.alibaba.wireless.nav.forward.navinterceptor;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.EasyCache;
import com.alibaba.wireless.lst.router.model.RoutingModel;
import com.alibaba.wireless.nav.forward.NavInterceptor;
import com.alibaba.wireless.service.Services;

public class DetailServiceUriInterceptor implements NavInterceptor {

    @Override
    public RoutingModel call(RoutingModel rc) {
        int ret = intercept(rc);
        if (ret == 1
                || ret == -1) {
            return null;
        }
        return rc;
    }

    @Override
    public int intercept(RoutingModel routingModel) {
        if (TextUtils.isEmpty(routingModel.uri)) {
            return -1;
        }
        if (routingModel.redirectTimes > 8) {
            return -1;
        }
        final String targetUrl = "lst-air.1688.com";
        Uri uri = Uri.parse(routingModel.uri);
        if (uri != null
                && targetUrl.equals(uri.getHost())
                && "/lst-rw/79dd/28abf00d.html".equals(uri.getPath())) {
            // Example: "...?intercept=k" reads key k from the cached "lst_detail_protections"
            // object; an empty or absent value falls through to return 0.
            String intercept = uri.getQueryParameter("intercept");
            if (!TextUtils.isEmpty(intercept)) {
                String obj = EasyCache.get().readMemoryCache("lst_detail_protections");
                if (!TextUtils.isEmpty(obj)) {
                    JSONObject json = JSON.parseObject(obj);
                    // getString yields the value as JSON text, which is parsed again as an array
                    // before it is wrapped.
                    String array = json.getString(intercept);
                    if (!TextUtils.isEmpty(array)) {
                        JSONObject insertJSON = new JSONObject();
                        insertJSON.put("protectionDialogList", JSON.parseArray(array));
                        showDetailProtectionsDialog(JSON.toJSONString(insertJSON));
                        return -1;
                    }
                }
            }
        }
        return 0;
    }

    private void showDetailProtectionsDialog(String params) {
        Intent intent = new Intent();
        intent.putExtra("tx_id", "lst_detail_protections_dialog");
        intent.putExtra("json", params);
        // The router receives a null context, and the intent is flagged to open in a new task
        // without animation.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);//设置无动画
        Services.router().to(null, Uri.parse("router://lst_float_layer"), intent);
    }
}
