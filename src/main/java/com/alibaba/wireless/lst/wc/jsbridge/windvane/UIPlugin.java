/*
 * Handles three page UI actions: a short toast, setting the title of the hosting Activity, and
 * finishing that Activity. Parameters are parsed and the host is looked up once, before the
 * switch. Every branch that completes falls through to the single success callback at the end.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

/**
 * "UI": toast {message}, setTitle {title}, close (finishes the page's screen).
 */
public class UIPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        JSONObject args = JSONUtil.parseSafe(params);
        Activity host = getHost(callback);
        switch (action) {
            case "toast":
                String message = args == null ? null : args.getString("message");
                // Only an absent message or unparseable parameters are rejected; an empty string
                // still shows an empty toast.
                if (message == null) {
                    callback.error("{\"errorMessage\":\"message is empty\"}");
                    return true;
                }
                Toast.makeText(getContext(callback), message, Toast.LENGTH_SHORT).show();
                break;
            case "setTitle":
                // Without a host or parameters, setTitle returns false and leaves the callback
                // unanswered, unlike toast, which reports an error.
                if (host == null || args == null) {
                    return false;
                }
                host.setTitle(args.getString("title"));
                break;
            case "close":
                if (host == null) {
                    return false;
                }
                host.finish();
                break;
            default:
                return false;
        }
        callback.success();
        return true;
    }
}
