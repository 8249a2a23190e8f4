/*
 * Copies every query parameter of the intent's data URI into a new request map. With no URI it
 * returns null, which the activity treats as nothing to load.
 */
package com.alibaba.wireless.lst.page.trade.goodsvalidity;

import android.content.Intent;
import android.net.Uri;

import java.util.Set;

public class GoodsValidityHelper {
    public static GoodsValidityRequest convertToGoodsValidityRequest(Intent intent) {
        Uri uri = intent.getData();
        GoodsValidityRequest goodsValidityRequest = new GoodsValidityRequest();
        if (uri != null) {
            Set<String> parameterNames = uri.getQueryParameterNames();
            for (String key : parameterNames) {
                // getQueryParameter yields the first value, so for a=1&a=2 only "1" is stored.
                goodsValidityRequest.put(key, uri.getQueryParameter(key));
            }
            return goodsValidityRequest;
        }
        return null;
    }
}
