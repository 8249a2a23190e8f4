/*
 * Gives web pages access to the system clipboard through a WindVane bridge plugin. "getClipboard"
 * returns the text of the first clip item and "setClipboard" stores the given text as a plain-text
 * clip. Each call to execute refreshes the callback context and the resolved context in fields
 * before dispatch, and both handlers and onErrorCallback reply through those fields. Failures
 * answer with an error callback carrying an "errorMessage". Any other action returns false, so
 * WindVane treats it as not handled.
 */
package com.alibaba.mmcHmjs.common_business.jsbridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;
import com.taobao.tao.log.TLog;

/**
 * 剪切板
 */
public class ClipboardPlugin extends BaseWvPlugin {

    private static final String TAG = "ClipboardPlugin";

    private static final String METHOD_GET_CLIPBOARD = "getClipboard";
    private static final String METHOD_SET_CLIPBOARD = "setClipboard";


    private Context mContext;
    private WVCallBackContext mWVCallBackContext;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        // Refreshed on every call so that the handlers and onErrorCallback use this call's
        // context.
        this.mWVCallBackContext = callbackContext;
        mContext = getContext(mWVCallBackContext);
        switch (action) {
            case METHOD_GET_CLIPBOARD:
                getClipboard();
                return true;
            case METHOD_SET_CLIPBOARD:
                setClipboard(params);
                return true;
            default:
                return false;
        }
    }


    /**
     * @param params JSON
     *               Key：Value
     *               text：复制到剪贴板的文本内容 {@link String}
     */
    public void setClipboard(String params) {
        JSONObject jsonObject = JSONUtil.parseSafe(params);
        // Unparseable parameters and a missing context produce the same error message.
        if (jsonObject == null || mContext == null) {
            TLog.loge(TAG, "getClipboard", "unknown error!");
            onErrorCallback(null, "unknown error!");
            return;
        }
        String text = jsonObject.getString("text");
        // An empty string is rejected just like a missing "text" key.
        if (TextUtils.isEmpty(text)) {
            TLog.loge(TAG, "getClipboard", "invalid parameter!");
            onErrorCallback(null, "invalid parameter!");
            return;
        }
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            TLog.loge(TAG, "setClipboard", "clipboardManager is null");
            onErrorCallback(null, "clipboardManager is null");
            return;
        }

        // The text is used both as the clip label and as its content. The label is what the
        // tracker event records below.
        ClipData clipData = ClipData.newPlainText(text, text);
        cm.setPrimaryClip(clipData);
        if (clipData != null && clipData.getDescription() != null && clipData.getDescription().getLabel() != null) {
            LstTracker.newCustomEvent("ClipboardBridgeExtension").control("setClipboard").property("clipData", clipData.getDescription().getLabel().toString()).send();
        }
        WindvaneUtil.successCallback(mWVCallBackContext, new JSONObject());
    }

    public void getClipboard() {
        if (mContext == null) {
            TLog.loge(TAG, "getClipboard", "context is null");
            onErrorCallback(null, "context is null");
            return;
        }
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData.Item item = null;
        if (cm != null) {
            try {
                // Only the first item is read. Any Throwable from the clipboard is logged and
                // treated as an empty clipboard.
                if (cm.hasPrimaryClip() && cm.getPrimaryClip().getItemCount() > 0) {
                    item = cm.getPrimaryClip().getItemAt(0);
                }
            } catch (Throwable e) {
                TLog.loge(TAG, "getClipboard", "", e);
            }
        }
        // An empty clipboard, an item without text or a read failure all return "" with a success
        // callback. Callers cannot tell these cases apart from a genuinely empty clip.
        String text = (item != null && item.getText() != null) ? item.getText().toString() : "";
        JSONObject result = new JSONObject();
        result.put("text", text);
        WindvaneUtil.successCallback(mWVCallBackContext, result);
    }


    /**
     * Every call shown passes null for error, so only "errorMessage" ends up in the payload. Empty
     * values are left out rather than sent as empty strings.
     */
    private void onErrorCallback(String error, String errorMessage) {
        JSONObject result = new JSONObject();
        if (!TextUtils.isEmpty(error)) {
            result.put("error", error);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            result.put("errorMessage", errorMessage);
        }
        WindvaneUtil.errorCallback(mWVCallBackContext, result);
    }


}
