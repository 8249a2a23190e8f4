/*
 * Weex module that lets JS open a mini-program second page. navigateTo reads the Page stored under
 * "tinypage" in the instance's APM extInfo, navigates to the "pageUrl" field of the JSON args, and
 * reports {success: true|false} through the callback.
 */
package com.alibaba.triver.pha_engine.mix.weex;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.bridge.MiniProgramBridge;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXModule;

import java.io.Serializable;

public class TinyAppWXModule extends WXModule implements Destroyable, Serializable {
    private static final String TAG = TinyAppWXModule.class.getSimpleName();
    public static final String TR_WIDGET_RENDER = "TR_WIDGET_RENDER";

    @JSMethod
    public void navigateTo(String args, final JSCallback callback) {
        JSONObject reObject = new JSONObject();
        try {

            // Without an instance or context, the callback gets success false.
            if (mWXSDKInstance == null || mWXSDKInstance.getContext() == null) {
                reObject.put("success", false);
                callback.invoke(reObject);
                return;
            }
            Page page = null;
            if (mWXSDKInstance != null && mWXSDKInstance.getApmForInstance().extInfo != null) {
                page = (Page) mWXSDKInstance.getApmForInstance().extInfo.get("tinypage");
            }
            if (page != null) {
                MiniProgramBridge.navigateToTinyAppSecondPage(JSON.parseObject(args).getString("pageUrl"), null, page, page.getApp());
                reObject.put("success", true);
            } else {
                reObject.put("success", false);
            }
            callback.invoke(reObject);
        } catch (Throwable t) {
            reObject.put("success", false);
            callback.invoke(reObject);
        }
    }

    @Override
    public void destroy() {

    }
}
