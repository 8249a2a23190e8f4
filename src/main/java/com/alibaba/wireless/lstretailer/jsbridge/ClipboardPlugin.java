/*
 * Lets web pages write plain text to the system clipboard and read the text of its first item.
 * execute stores the callback and a resolved Context in fields, then dispatches setClipboard or
 * getClipboard, which both read those fields. Failures answer through an error callback carrying
 * an "errorMessage", and a successful write is also reported as a tracking event.
 */
package com.alibaba.wireless.lstretailer.jsbridge;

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
 * 剪切板的功能
 */

public class ClipboardPlugin extends BaseWvPlugin {

    private static final String TAG = "ClipboardPlugin";
    private static final String METHOD_GET_CLIPBOARD = "getClipboard";
    private static final String METHOD_SET_CLIPBOARD = "setClipboard";

    private WVCallBackContext mWVCallBackContext;

    private Context mContext;

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        mWVCallBackContext = callbackContext;
        // Both fields are refreshed on every call, so each handler works with the context of the
        // page that made the current request.
        mContext = getContext(callbackContext);

        switch (action) {
            case METHOD_SET_CLIPBOARD:
                setClipboard(params);
                return true;

            case METHOD_GET_CLIPBOARD:
                getClipboard();
                return true;

            default:
                // Only the two clipboard actions are handled; anything else returns false with no
                // fallback.
                return false;
        }
    }

    public void setClipboard(String params) {
        JSONObject jsonObject = JSONUtil.parseSafe(params);
        // Unparseable params and a missing context share the same "unknown error!" reply.
        if (jsonObject == null || mContext == null) {
            TLog.loge(TAG, "getClipboard", "unknown error!");
            onErrorCallback(null, "unknown error!");
            return;
        }
        String text = jsonObject.getString("text");
        if (TextUtils.isEmpty(text)) {
            TLog.loge(TAG, "getClipboard", "invalid parameter!");
            onErrorCallback(null, "invalid parameter!");
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboardManager == null) {
            TLog.loge(TAG, "setClipboard", "clipboardManager is null");
            onErrorCallback(null, "clipboardManager is null");
            return;
        }
        // The copied text is used both as the clip label and as its content, so the label sent to
        // the tracker below is the copied text itself.
        ClipData clip = ClipData.newPlainText(text, text);
        clipboardManager.setPrimaryClip(clip);
        if (clip != null && clip.getDescription() != null && clip.getDescription().getLabel() != null) {
            LstTracker.newCustomEvent("ClipboardBridgeExtension")
                    .control("setClipboard")
                    .property("clipData", clip.getDescription().getLabel().toString())
                    .send();
        }
        WindvaneUtil.successCallback(mWVCallBackContext, new JSONObject());
    }

    public void getClipboard() {
        if (mContext == null) {
            TLog.loge(TAG, "getClipboard", "context is null");
            onErrorCallback(null, "context is null");
            return;
        }
        ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData.Item item = null;
        try {
            // Reading the primary clip is wrapped because the platform may throw here; any failure
            // leaves item null and the page receives an empty string.
            if (clipboardManager != null && clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                item = clipboardManager.getPrimaryClip().getItemAt(0);
            }
        } catch (Throwable e) {
            TLog.loge(TAG, "getClipboard", "", e);
        }
        String text = "";
        // Only the first item's text is returned; an empty clipboard, a non-text item or a failed
        // read all yield "text": "".
        if (item != null && item.getText() != null) {
            text = item.getText().toString();
        }
        JSONObject data = new JSONObject();
        data.put("text", text);
        WindvaneUtil.successCallback(mWVCallBackContext, data);
    }

    /**
     * Keys with empty values are left out, so callers passing null for error produce an object
     * with only "errorMessage".
     */
    private void onErrorCallback(String error, String errorMessage) {
        JSONObject errorData = new JSONObject();
        if (!TextUtils.isEmpty(error)) {
            errorData.put("error", error);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            errorData.put("errorMessage", errorMessage);
        }
        WindvaneUtil.errorCallback(mWVCallBackContext, errorData);
    }
}
