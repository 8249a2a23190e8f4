/*
 * Builds the request parameters for the mtop.taobao.wireless.shop.fetch call, which needs login,
 * from a string map of shop fields plus the start parameters. The constructor keeps the map (an
 * empty one if null), reads the original URL from the start bundle and picks the API version.
 * toMap later turns the map into the request body: every key is present, absent values become
 * empty strings, and shopNavi falls back to a tab key derived from the original URL.
 */
package com.alibaba.triver.prefetch.mtop;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.utils.TRiverUrlUtils;

import java.util.HashMap;
import java.util.Map;

public class ShopMtopRequestParam extends RequestParams {
    /**
     * Start-parameter key whose value is kept in originUrl and used only as the fallback source
     * for shopNavi in toMap.
     */
    private static final String ORI_URL_KEY = "ori_url";
    // 一起发送的请求参数
    private Map<String, String> paramData;
    private String originUrl;
    public ShopMtopRequestParam(String url, Bundle startParams, Map<String, String> paramData) {
        super(url, startParams);
        this.paramData = paramData != null ? paramData : new HashMap<String, String>();
        api = "mtop.taobao.wireless.shop.fetch";
        needLogin = true;
        // Receives the raw constructor argument, which may be null, so getShopFetchVersion checks
        // for null itself instead of relying on the line above.
        version = getShopFetchVersion(paramData);
        if (startParams != null) {
            originUrl = startParams.getString(ORI_URL_KEY);
        }

    }

    @Override
    public Map<String, Object> toMap() {
        Map<String, Object> data = new HashMap<>();
        String shopId = paramData.get("shopId");
        String flagShip = paramData.get("flagShip");
        String sellerId = paramData.get("sellerId");
        String shopNavi = paramData.get("shop_navi");
        // originUrl stays null when the constructor got no start bundle, and whatever
        // getShopTabKey returns for it is still sent as an empty string when null.
        if (TextUtils.isEmpty(shopNavi)) {
            shopNavi = TRiverUrlUtils.getShopTabKey(originUrl);
        }


        String shopOrigin = paramData.get("shop_origin");
        String features = paramData.get("features");
        String shopSourceChannel = paramData.get("shopSourceChannel");

        // Only the exact string "false" sends "false"; a missing key, "False" or any other value
        // sends "true".
        if ("false".equals(flagShip)) {
            data.put("flagShip", "false");
        } else {
            data.put("flagShip", "true");
        }

        data.put("shopId", shopId == null ? "" : shopId);
        data.put("sellerId", sellerId == null ? "" : sellerId);
        data.put("shopNavi", shopNavi == null ? "" : shopNavi);
        // The request's originUrl is taken from the shop_origin entry of the map, not from the
        // ori_url start parameter held in the field.
        data.put("originUrl", shopOrigin == null ? "" : shopOrigin);
        data.put("features", features == null ? "" : features);
        data.put("shopSourceChannel", shopSourceChannel == null ? "" : shopSourceChannel);


        return data;
    }


    private String getShopFetchVersion(Map<String, String> paramData) {
        String shopFetchVersion = null;
        if (paramData != null) {
            shopFetchVersion = paramData.get("shopFetchVersion");
        }
        // A missing or empty shopFetchVersion gives "3.0", so {"shopFetchVersion": ""} also yields
        // "3.0".
        return TextUtils.isEmpty(shopFetchVersion) ? "3.0" : shopFetchVersion;
    }
}
