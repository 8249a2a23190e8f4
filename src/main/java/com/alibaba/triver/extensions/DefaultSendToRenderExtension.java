/*
 * Decides how each event sent to the render side is handled, and handles share requests itself.
 * intercept reads the action from the call context. A share action is consumed here: share data is
 * built from the render target and passed to BizBridge. closeWindow, back and any action in a
 * remotely configured whitelist pass through, and every other action is only broadcast as an
 * event. The class keeps no state beyond a constant list.
 */
package com.alibaba.triver.extensions;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.model.RenderCallContext;
import com.alibaba.ariver.engine.api.bridge.model.SendToRenderCallback;
import com.alibaba.ariver.engine.common.bridge.DefaultApiContext;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.bridge.BizBridge;
import com.alibaba.triver.kernel.ISupportShareAppMessage;
import com.alibaba.triver.kernel.SendToRenderPoint;
import com.alibaba.triver.kit.api.orange.TROrangeController;

import java.util.Arrays;
import java.util.List;

/**
 * 需要处理的sendToRenderEvent
 * onShare
 * closeWindow
 * back
 */
public class DefaultSendToRenderExtension implements SendToRenderPoint {
    /**
     * Matched with a case-sensitive contains, so "Back" is not matched here and passes only if the
     * whitelist lists it.
     */
    private static final List<String> DEFAULT_ACCESS_EVENTS = Arrays.asList(
            "closeWindow",
            "back"
    );

    @Override
    public InterceptType intercept(RenderCallContext context, SendToRenderCallback callback) {
        // With no context there is no action to inspect, so the call is let through unchanged.
        if (context == null) {
            return InterceptType.ACCESS;
        }
        String action = context.getAction();
        // Compared ignoring case, so "ONSHARE" also takes this branch. FULL_INTERCEPT is returned
        // even when onShare throws, so a failed share is logged but never broadcast.
        if ("onShare".equalsIgnoreCase(action)) {
            //拦截onShare，不作为消息广播
            try {
                onShare(context, callback);
            } catch (Exception e) {
                RVLogger.e("TriverKernel", "onShare error", e);
            }
            return InterceptType.FULL_INTERCEPT;
        } else if (DEFAULT_ACCESS_EVENTS.contains(action) || (TROrangeController.getPHAEventWhiteList() != null && TROrangeController.getPHAEventWhiteList().contains(action))) {
            return InterceptType.ACCESS;
        } else {
            //其它事件不拦击，也广播
            return InterceptType.ONLY_EVENT;
        }
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    private void onShare(RenderCallContext context, SendToRenderCallback callback) {
        // Without a target render there is no page to share from, so nothing is shared and the
        // callback still gets an empty object.
        if (context != null && context.getTarget() != null) {
            String title = "";
            String desc = "";
            String imageUrl = "";
            String url = "";
            String content = "";
            String bgImgUrl = "";
            String type = "";
            String pagParam = "";
            String bizcode = "";
            JSONArray targets = null;
            JSONObject extraParams = null;
            JSONObject urlParams = null;
            String shareMode = "";
            // Defaults to "menu" and becomes "api" only when the share info supplies a non-empty
            // url, e.g. {"url":"x"} yields "api" while {"title":"t"} keeps "menu".
            String source = "menu";
            Render target = context.getTarget();
            JSONObject shareInfo = null;
            // Share info comes only from renders that implement ISupportShareAppMessage; other
            // renders share the empty defaults.
            if (target instanceof ISupportShareAppMessage) {
                shareInfo = ((ISupportShareAppMessage) target).getShareInfo("default");
            }
            if (shareInfo != null) {
                // A key missing from shareInfo replaces its empty default with null, since
                // fastjson getters return null for absent keys. If a read throws, fields read
                // before it keep their values and the rest keep their defaults.
                try {
                    url = shareInfo.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        source = "api";
                    }
                    title = shareInfo.getString("title");
                    desc = shareInfo.getString("desc");
                    imageUrl = shareInfo.getString("imageUrl");
                    content = shareInfo.getString("content");
                    bgImgUrl = shareInfo.getString("bgImgUrl");
                    type = shareInfo.getString("type");
                    pagParam = shareInfo.getString("pagParam");
                    bizcode = shareInfo.getString("bizcode");
                    shareMode = shareInfo.getString("shareMode");
                    targets = shareInfo.getJSONArray("targets");
                    extraParams = shareInfo.getJSONObject("extraParams");
                    urlParams = shareInfo.getJSONObject("urlParams");
                } catch (Exception e) {
                    RVLogger.e("TriverKernel", "onShare getShareInfo error", e);
                }
            }
            DefaultApiContext apiContext = new DefaultApiContext(context.getTarget().getPage(), null, null);
            BizBridge bizBridge = new BizBridge();
            bizBridge.shareTinyAppMsg(title, desc, imageUrl, "", content, bgImgUrl, url, targets, extraParams, type, source, pagParam, bizcode, shareMode, urlParams, (Page) context.getTarget().getPage(), apiContext);
            JSONObject response = new JSONObject();
            // In both branches the callback receives an empty object; nothing about the share
            // result is put in it.
            callback.onCallBack(response);
            return;
        }
        callback.onCallBack(new JSONObject());
    }
}
