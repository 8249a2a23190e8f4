/*
 * For the single action "show", shows a toast with the page's message, using the long duration
 * only when the long flag is true. Unparseable parameters or a missing message produce an error.
 * Otherwise the callback succeeds right after the toast is shown.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

/**
 * "ToolTip": show {message, long} shows a native tip over the page.
 */
public class TooltipPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"show".equals(action)) {
            return false;
        }
        JSONObject args = JSONUtil.parseSafe(params);
        String message = args == null ? null : args.getString("message");
        if (message == null) {
            callback.error("{\"errorMessage\":\"message is empty\"}");
            return true;
        }
        // getBooleanValue gives false for an absent key, so a short toast is the default.
        Toast.makeText(getContext(callback), message,
                       args.getBooleanValue("long") ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        callback.success();
        return true;
    }
}
