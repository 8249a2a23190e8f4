/*
 * Handles the JS bridge action copy by reading a password from the JSON params, placing it on the
 * system clipboard as plain text and reporting success or an error through the callback. Any other
 * action returns false and leaves the callback untouched.
 */
package com.alibaba.wireless.lst.tao.password;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;

/**
 * "Taopassword": copy {password} puts a share password on the clipboard, so that whoever it is
 * sent to can open it in the app.
 */
public class LingPasswordPlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        if (!"copy".equals(action)) {
            return false;
        }
        // Params that cannot be parsed give null args, which ends in the same empty-password error
        // as a missing key; true is still returned because the action was recognised and answered.
        JSONObject args = JSONUtil.parseSafe(params);
        String password = args == null ? null : args.getString("password");
        if (TextUtils.isEmpty(password)) {
            callback.error("{\"errorMessage\":\"password is empty\"}");
            return true;
        }
        // The context comes from the callback, so the clipboard belongs to whatever context the
        // calling web view reports.
        ClipboardManager clipboard = (ClipboardManager) getContext(callback).getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("password", password));
        callback.success();
        return true;
    }
}
