/*
 * Shows a two-button confirmation dialog for a Weex page and answers with {ok:true} or {ok:false}
 * depending on which button is pressed. When options omit the button titles, fixed Chinese labels
 * are used. options must be non-null, since getString is called on it directly.
 */
package com.alibaba.wireless.lst.weex.jsbridge;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex "dialog-module": confirm {title, message, okTitle, cancelTitle} answers {ok: true|false}
 * once a button is pressed.
 */
public class LstWXDialogModule extends WXModule {
    @JSMethod(uiThread = true)
    public void confirm(JSONObject options, final JSCallback callback) {
        String ok = options.getString("okTitle");
        String cancel = options.getString("cancelTitle");
        // The dialog is not cancelable, so back and outside taps cannot close it. The callback is
        // invoked only from a button press.
        new AlertDialog.Builder(mWXSDKInstance.getContext())
                .setTitle(options.getString("title"))
                .setMessage(options.getString("message"))
                .setCancelable(false)
                .setPositiveButton(ok == null ? "确定" : ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callback, true);
                    }
                })
                .setNegativeButton(cancel == null ? "取消" : cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(callback, false);
                    }
                })
                .show();
    }

    /**
     * The answer is a one-key JSON object holding the pressed button's flag.
     */
    private static void answer(JSCallback callback, boolean ok) {
        JSONObject result = new JSONObject();
        result.put("ok", ok);
        callback.invoke(result);
    }
}
