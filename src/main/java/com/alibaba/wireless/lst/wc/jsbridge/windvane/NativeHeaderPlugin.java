/*
 * Forwards title bar commands from the page to the hosting activity, which must implement
 * IActionBar. Any other host gets an error for every action, unknown ones included. Params that
 * are missing or cannot be parsed become an empty object, so each setter receives null for an
 * absent field. Each handled action answers success right after its bar call, except
 * setBackgroundColor with a color that cannot be parsed.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.graphics.Color;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.handler.IActionBar;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

/**
 * "NativeHeader": the page's native title bar. setButtonItems {data:[{label, image, actionUrl,
 * type, count}]} sets the right menus (also sent by the container's share meta script),
 * setTitle {title}, setStyle {style}, setBackgroundColor {color}, show, hide, clearMenus.
 */
public class NativeHeaderPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        Activity host = getHost(callback);
        // instanceof also rejects a null host.
        if (!(host instanceof IActionBar)) {
            callback.error("{\"errorMessage\":\"no native header\"}");
            return true;
        }
        IActionBar bar = (IActionBar) host;
        JSONObject args = JSONUtil.parseSafe(params);
        if (args == null) {
            args = new JSONObject();
        }
        switch (action) {
            case "setButtonItems":
                JSONArray items = args.getJSONArray("data");
                // Missing data sends the string "[]" rather than null.
                bar.setActionBarRightMenus(items == null ? "[]" : items.toJSONString(), getWebView(callback));
                break;
            case "setTitle":
                bar.setActionBarTitle(args.getString("title"));
                break;
            case "setStyle":
                bar.setActionBarStyle(args.getString("style"));
                break;
            case "setBackgroundColor":
                try {
                    // parseColor throws on null or unknown text. It accepts forms such as
                    // "#RRGGBB", "#AARRGGBB" and named colors like "red".
                    bar.setActionBarBackground(Color.parseColor(args.getString("color")));
                } catch (Exception e) {
                    callback.error("{\"errorMessage\":\"bad color\"}");
                    return true;
                }
                break;
            case "show":
                bar.showActionBar();
                break;
            case "hide":
                bar.hideActionBar();
                break;
            case "clearMenus":
                // Clears both the regular menus and the extra menus.
                bar.clearActionBarMenus();
                bar.clearActionBarExtMenus();
                break;
            default:
                return false;
        }
        callback.success();
        return true;
    }
}
