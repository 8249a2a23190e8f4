/*
 * Bridge call getSwitchValue, run on the URGENT executor, returns feature switches to the mini-app
 * as a JSON object. newContentEnable is always true. addRelationshipEnable is added, with the
 * value from KitUtils.addEnable(), only when FrameType.isPub accepts the app's frame type. The
 * permission and lifecycle methods do nothing.
 */
package com.alibaba.triver.kit.bridge;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingApiContext;
import com.alibaba.ariver.engine.api.bridge.extension.annotation.BindingNode;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.kernel.api.annotation.ActionFilter;
import com.alibaba.ariver.kernel.api.annotation.AutoCallback;
import com.alibaba.ariver.kernel.api.annotation.ThreadType;
import com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension;
import com.alibaba.ariver.kernel.api.security.Permission;
import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.triver.app.TriverAppWrapper;
import com.alibaba.triver.kit.api.model.FrameType;
import com.alibaba.triver.kit.utils.KitUtils;

public class NewContentBridge implements BridgeExtension {

    @ActionFilter
    @AutoCallback
    @ThreadType(value = ExecutorType.URGENT)
    public BridgeResponse getSwitchValue(@BindingNode(App.class) App app,
                                         @BindingApiContext ApiContext apiContext) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("newContentEnable", true);
        // For a null app or any other frame type the key is left out rather than set to false.
        if (app != null && FrameType.isPub(new TriverAppWrapper(app).getAppFrameType())) {
            jsonObject.put("addRelationshipEnable", KitUtils.addEnable());
        }
        return new BridgeResponse(jsonObject);
    }

    @Override
    public Permission permit() {
        return null;
    }

    @Override
    public void onInitialized() {
    }

    @Override
    public void onFinalized() {
    }
}
