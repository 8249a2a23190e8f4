/*
 * Routes Weex mega-bridge module calls to TinyAppBridge and turns its replies into JS success or
 * error callbacks. init stores the Weex instance. call looks up the Render registered for that
 * instance, gets its Page and App, and forwards the call. The worker's reply is sorted into an
 * error or a {data: ...} success.
 */
package com.alibaba.triver.pha_engine.mix.weex;

import android.text.TextUtils;

import com.alibaba.aliweex.adapter.IMegBridgeAdapter;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.Render;
import com.alibaba.ariver.engine.api.bridge.SendToWorkerCallback;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.pha_engine.megabridge.TinyAppBridge;
import com.alibaba.triver.pha_engine.utils.MixCommonUtils;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.io.Serializable;
import java.util.HashMap;

public class TinyAppMegBridgeAdapter implements IMegBridgeAdapter {
    private static final String TAG = "TinyAppMegBridgeAdapter";
    private WXSDKInstance mWXSDKInstance;

    @Override
    public void init(WXSDKInstance wxsdkInstance) {
        mWXSDKInstance = wxsdkInstance;
    }

    @Override
    public Object call(String module, String method, JSONObject args, JSCallback callBackSuccess, JSCallback callBackError, JSCallback globalCallback) {
        // An empty module or method is reported through the error callback with a fixed message.
        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(method)) {
            sendErrorMsg("module or method is null", callBackError);
            return null;
        }
        Render render = null;
        if (mWXSDKInstance != null) {
            render = MixCommonUtils.getRenderFromWeexInstance(mWXSDKInstance);
        }
        // Without a registered Render, the call is only logged and neither callback is invoked.
        // This also happens when init was never called.
        if (render == null) {
            RVLogger.w(TAG, "handleMsgFromJs: " + module);
            return null;
        }
        // The forwarded payload has the shape {handlerName: method, data: args}, and null args
        // become {}.
        JSONObject param = new JSONObject();
        param.put("handlerName", method);
        if (args == null) {
            args = new JSONObject();
        }
        param.put("data", args);
        Page page = (Page) render.getPage();
        TinyAppBridge.handleMsgFromJs("refId", page.getApp(), page, module, method, param, new SendToWorkerCallback() {
            @Override
            public void onCallBack(JSONObject data) {
                if (data != null) {
                    JSONObject megError = null;
                    // key_mega_error may arrive as a HashMap or a JSONObject. A HashMap is turned
                    // into a JSONObject by a JSON round trip, and any other type ends the callback
                    // with a parse-failure error.
                    if (data.get("key_mega_error") != null) {
                        if (data.get("key_mega_error") instanceof HashMap) {
                            megError = JSONObject.parseObject(JSON.toJSONString((HashMap) data.get("key_mega_error")));
                        } else if (data.get("key_mega_error") instanceof JSONObject) {
                            megError = (JSONObject) data.get("key_mega_error");
                        } else {
                            sendErrorMsg("mega数据解析失败", callBackError);
                            return;
                        }
                    }
                    String result = data.toJSONString();
                    // An "error" key wins and sends the whole reply as the error. Otherwise a mega
                    // error sends only its own JSON. Otherwise the reply is reparsed and wrapped:
                    // {x:1} becomes {data:{x:1}}.
                    if (data.get("error") != null) {
                        result = data.toJSONString();
                        sendErrorMsg(result, callBackError);
                    } else if (megError != null) {
                        result = megError.toJSONString();
                        sendErrorMsg(result, callBackError);
                    } else {
                        JSONObject resultJsonObject = new JSONObject();
                        Serializable jsonObject = JSON.parseObject(result);
                        resultJsonObject.put("data", jsonObject);
                        callBackSuccess.invoke(resultJsonObject);
                    }
                } else {
                    sendErrorMsg("数据为空", callBackError);
                }
            }
        }, JSONObject.toJSONString(args));
        // The method always returns null, and results reach JS only through the callbacks.
        return null;
    }

    /**
     * Errors reach JS as {error: message}.
     */
    private void sendErrorMsg(String message, JSCallback callback) {
        JSONObject result = new JSONObject();
        result.put("error", message);
        callback.invoke(result);
    }

}
