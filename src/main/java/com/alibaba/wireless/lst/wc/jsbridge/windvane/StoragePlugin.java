/*
 * Gives pages a key-value store. Each call parses its parameters and needs two things before it
 * acts: a non-empty key and a storage handler registered on the container. It then saves, reads or
 * deletes through that handler depending on the action. Results go back as a JSON object through
 * WindvaneUtil, holding the success flag from save or delete, or the stored value from get.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.WebContainer;
import com.alibaba.wireless.lst.wc.handler.IStorageHandler;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.lst.wc.utils.JSONUtil;
import com.alibaba.wireless.lst.wc.utils.WindvaneUtil;

/**
 * "H5Storage": setItem {key, value}, getItem {key} -> {value}, removeItem {key}, kept by the
 * container's storage handler.
 */
public class StoragePlugin extends BaseWvPlugin {
    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        JSONObject args = JSONUtil.parseSafe(params);
        IStorageHandler handler = WebContainer.get().getStorageHandler();
        String key = args == null ? null : args.getString("key");
        // Validation runs before the action is looked at. So even an unknown action with no key or
        // no handler gets an error reply and returns true.
        if (handler == null || TextUtils.isEmpty(key)) {
            JSONObject error = new JSONObject();
            error.put("errorMessage", handler == null ? "no storage" : "key is empty");
            WindvaneUtil.errorCallback(callback, error);
            return true;
        }
        JSONObject result = new JSONObject();
        switch (action) {
            case "setItem":
                // A missing value arrives from getString as null and is passed to save as is.
                result.put("success", handler.save(getContext(callback), key, args.getString("value")));
                break;
            case "getItem":
                result.put("value", handler.get(getContext(callback), key));
                break;
            case "removeItem":
                result.put("success", handler.delete(getContext(callback), key));
                break;
            default:
                // An unknown action with valid input returns false without answering the callback,
                // and the result object is dropped.
                return false;
        }
        WindvaneUtil.successCallback(callback, result);
        return true;
    }
}
