/*
 * Shows a native alert or confirm dialog on the calling screen. It answers once, from a button
 * listener, after execute has returned. The dialog is not cancelable, so back presses and outside
 * touches do not close it. Only a button press, and so an ok answer of true or false, ends it.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

/**
 * "Dialog": alert {title, message, okbutton} and confirm {title, message, okbutton,
 * canclebutton}; answers {ok: true|false} once a button is pressed.
 */
public class DialogPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, final WVCallBackContext callback) {
        if (!"alert".equals(action) && !"confirm".equals(action)) {
            return false;
        }
        Activity host = getHost(callback);
        JSONObject args = JSONUtil.parseSafe(params);
        // A finishing activity is refused, because adding a dialog window to it can throw.
        if (host == null || host.isFinishing() || args == null) {
            callback.error("{\"errorMessage\":\"cannot show dialog\"}");
            return true;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(host)
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setCancelable(false)
                .setPositiveButton(textOr(args.getString("okbutton"), "确定"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callback, true);
                    }
                });
        // Only confirm gets a second button, so an alert can only ever answer ok: true.
        if ("confirm".equals(action)) {
            builder.setNegativeButton(textOr(args.getString("canclebutton"), "取消"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(callback, false);
                }
            });
        }
        builder.show();
        return true;
    }

    /**
     * Treats null and empty the same: textOr("", "x") and textOr(null, "x") both return "x".
     */
    private static String textOr(String text, String def) {
        return text == null || text.length() == 0 ? def : text;
    }

    /**
     * Both buttons answer through the success callback; the negative button gives ok: false, not
     * an error.
     */
    private static void answer(WVCallBackContext callback, boolean ok) {
        JSONObject result = new JSONObject();
        result.put("ok", ok);
        WindvaneUtil.successCallback(callback, result);
    }
}
