/*
 * Exposes two bridge calls that open and close an SKU panel through the IEBizProxy obtained from
 * ExtensionPoint, replying through the BridgeCallback. showSku records a monitoring event with the
 * app id, item id and an spm value taken from the app's start URL, then passes the whole request
 * JSON to openSKU. hideSku calls hideSKU with the application context from RVEnvironmentService.
 * Both report a proxy failure as a normal JSON reply carrying the error code and message, while a
 * missing proxy yields BridgeResponse.NOT_FOUND.
 */
package com.alibaba.triver.ebiz.api;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingCallback;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingRequest;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.Remote;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVEnvironmentService;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.ebiz.utils.EBizUtils;
import com.alibaba.triver.kit.api.proxy.IEBizProxy;

public class SKUBridgeExtension implements BridgeExtension {
    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    /**
     * The page node is wrapped here only to read the app's start URL for the spm value; if itemId
     * is absent, fastjson's getString gives null and that null is passed to the monitor.
     */
    @ActionFilter
    @ThreadType(value = ExecutorType.UI)
    public void showSku(@BindingRequest JSONObject jsonParam,
                        @BindingNode(Page.class) Page activity,
                        @BindingApiContext ApiContext apiContext,
                        @BindingCallback BridgeCallback callback) {

        IEBizProxy proxy = ExtensionPoint.as(IEBizProxy.class).create();
        if (proxy != null) {
            TriverAppWrapper appWrapper = new TriverAppWrapper(activity.getApp());
            // The event is recorded before openSKU runs, so it is logged even when opening the
            // panel later fails.
            EBizUtils.monitorItem("TRVTbApiPage", "TRVshowSku", apiContext.getAppId(), jsonParam.getString("itemId"),
                    EBizUtils.getSpm(appWrapper.getStartUrl()), "/mapp.guide.pdp");
            proxy.openSKU(apiContext.getActivity(), jsonParam, new IEBizProxy.IEBizCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    callback.sendJSONResponse(result);
                }

                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject data) {
                    // When the proxy supplies data, the three keys are added to that same object,
                    // overwriting any keys with those names. For example, onFail("12", "no stock",
                    // {"x":1}) replies {"x":1,"message":"no stock","errorMessage":"no
                    // stock","error":"12"}.
                    if (data == null) {
                        data = new JSONObject();
                    }
                    data.put("message", errorMsg);
                    data.put("errorMessage", errorMsg);
                    data.put("error", errorCode);
                    callback.sendJSONResponse(data);
                }
            });
        } else {
            callback.sendBridgeResponse(
                    BridgeResponse.NOT_FOUND);
        }
    }
    
    /**
     * Unlike showSku, this call uses the application context rather than the page's activity, so
     * closing the panel does not depend on the calling page's activity.
     */
    @ActionFilter
    @Remote
    @ThreadType(value = ExecutorType.UI)
    public void hideSku(@BindingNode(Page.class) Page activity,
                        @BindingCallback BridgeCallback callback) {

        IEBizProxy proxy = ExtensionPoint.as(IEBizProxy.class).create();
        if (proxy != null) {

            proxy.hideSKU(RVProxy.get(RVEnvironmentService.class).getApplicationContext(), new IEBizProxy.IEBizCallback() {
                @Override
                public void onSuccess(JSONObject result) {
                    callback.sendJSONResponse(result);
                }

                @Override
                public void onFail(String errorCode, String errorMsg, JSONObject data) {
                    // Any data the proxy passes is discarded here; the reply carries only message,
                    // errorMessage and error, with the code kept as a string.
                    JSONObject resultData = new JSONObject();
                    resultData.put("message", errorMsg);
                    resultData.put("errorMessage", errorMsg);
                    resultData.put("error", errorCode);
                    callback.sendJSONResponse(resultData);
                }
            });
        } else {
            callback.sendBridgeResponse(
                    BridgeResponse.NOT_FOUND);
        }
    }

    @Override
    public Permission permit() {
        return null;
    }
}
