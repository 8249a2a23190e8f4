/*
 * WindVane plugin for render events from PHA pages. registerEvent switches an event's state on the
 * active page's render, and callbackEvent hands a JS reply for an event id back to that render.
 * Both find the render through the web view's TriverActivity, its App and its active Page, and act
 * only when the render implements ISupportEvent.
 */
package com.alibaba.triver.pha_engine;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.TriverActivity;

public class PHATriverBridge extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callbackContext) {
        JSONObject paramsObject;
        // Malformed params become an empty object, so the actions below fail on a missing key
        // rather than on an exception.
        try{
            paramsObject = JSONObject.parseObject(params);
        }catch (Throwable e){
            paramsObject = new JSONObject();
        }
        // parseObject returns null for null or empty input
        if (paramsObject == null) {
            paramsObject = new JSONObject();
        }
        if (TextUtils.equals("registerEvent", action)) {
            return registerEvent(paramsObject, callbackContext);
        }
        if (TextUtils.equals("callbackEvent", action)) {
            return callbackEvent(paramsObject, callbackContext);
        }
        // Any action other than the two event actions gets an error and returns false.
        callbackContext.error();
        return false;
    }

    private boolean registerEvent(JSONObject paramsObject, WVCallBackContext callbackContext) {
        String event = paramsObject.getString("event");
        // A missing state key reads as false, so registerEvent without a state passes false to the
        // render.
        boolean state = paramsObject.getBooleanValue("state");
        ISupportEvent render = getRender(callbackContext);
        if (!TextUtils.isEmpty(event) && render != null) {
            render.setEventState(event, state);
            callbackContext.success();
            return true;
        }
        callbackContext.error();
        return false;
    }

    private boolean callbackEvent(JSONObject paramsObject, WVCallBackContext callbackContext) {
        String eventId = paramsObject.getString("eventId");
        ISupportEvent render = getRender(callbackContext);
        if (!TextUtils.isEmpty(eventId) && render != null) {
            // The whole params object, including eventId itself, is handed to the render as the
            // callback payload.
            render.fireEventCallback(eventId, paramsObject);
            callbackContext.success();
            return true;
        }
        callbackContext.error();
        return false;
    }

    /**
     * Returns null when the context, web view, app, page or render is missing, or when the render
     * does not implement ISupportEvent; callers then send an error.
     */
    private ISupportEvent getRender(WVCallBackContext callbackContext) {
        if (callbackContext != null && callbackContext.getWebview() != null) {
            Context context = callbackContext.getWebview().getContext();
            if (context != null) {
                App app = ((TriverActivity) context).getApp();
                if (app != null) {
                    Page page = app.getActivePage();
                    if (page != null) {
                        Render render = page.getRender();
                        if (render instanceof ISupportEvent) {
                            return (ISupportEvent) render;
                        }
                    }
                }
            }
        }
        return null;
    }
}
