/*
 * Opens a map app at a coordinate through a geo URI and an ACTION_VIEW intent; success means the
 * map app was started.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.content.Intent;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

/**
 * "Map": openLocation {latitude, longitude, name} shows the place in a map app.
 */
public class MapPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"openLocation".equals(action)) {
            return false;
        }
        JSONObject args = JSONUtil.parseSafe(params);
        if (args == null || !args.containsKey("latitude") || !args.containsKey("longitude")) {
            callback.error("{\"errorMessage\":\"no location\"}");
            return true;
        }
        // For example, latitude 30.5, longitude 120.1 and name "Shop" give
        // geo:30.5,120.1?q=30.5,120.1(Shop). The name is URI-encoded, and the parentheses are left
        // out when there is no name.
        String point = args.getDoubleValue("latitude") + "," + args.getDoubleValue("longitude");
        String name = args.getString("name");
        Uri uri = Uri.parse("geo:" + point + "?q=" + point + (name == null ? "" : "(" + Uri.encode(name) + ")"));
        // startActivity throws when no app handles the geo URI, and that is answered as no map
        // app.
        try {
            getContext(callback).startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            callback.success();
        } catch (Exception e) {
            callback.error("{\"errorMessage\":\"no map app\"}");
        }
        return true;
    }
}
