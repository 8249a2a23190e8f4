package com.alibaba.triver.kit.api.network;

import android.text.TextUtils;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.mtop.IMtopProxy;
import com.alibaba.ariver.app.api.mtop.SendMtopParams;
import com.alibaba.ariver.app.api.mtop.SendMtopResponse;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.DynamicPluginInfo;

import java.nio.charset.Charset;

/**
 * Stand-in for the Triver host's mtop client for container requests (outside host program, not fetched):
 * hands a {@link CommonParam} on to the registered {@link IMtopProxy} and gives back the answer's body as text.
 */
public class SendMtopRequestClient {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static class CommonParam extends SendMtopParams {
        public AppModel appModel;
    }

    public static class CommonResponse {
        public boolean success;
        public String data;
        public String errorCode;
        public String errorMsg;
    }

    public interface CommonListener {
        void onSuccess(String result);

        void onFailure(String errorCode, String errorMsg, String data);
    }

    /** The app key a request is made for: the app's own key. */
    public static String getInvokeAppKey(String appId, AppModel appModel, DynamicPluginInfo pluginInfo) {
        return appModel != null && appModel.getAppInfoModel() != null ? appModel.getAppInfoModel().getAppKey() : null;
    }

    public CommonResponse executeSync(App app, String invokeId, CommonParam param) {
        IMtopProxy proxy = RVProxy.get(IMtopProxy.class);
        if (proxy == null) {
            return toResponse(null);
        }
        mark(app, invokeId, param);
        return toResponse(app == null ? proxy.requestInnerSync(param) : proxy.requestSync(app, param));
    }

    public void executeAsync(App app, String invokeId, CommonParam param, final CommonListener listener) {
        IMtopProxy proxy = RVProxy.get(IMtopProxy.class);
        if (proxy == null) {
            CommonResponse response = toResponse(null);
            listener.onFailure(response.errorCode, response.errorMsg, null);
            return;
        }
        mark(app, invokeId, param);
        IMtopProxy.Callback callback = new IMtopProxy.Callback() {
            @Override
            public void onResult(SendMtopResponse result) {
                CommonResponse response = toResponse(result);
                if (response.success) {
                    listener.onSuccess(response.data);
                } else {
                    listener.onFailure(response.errorCode, response.errorMsg, response.data);
                }
            }
        };
        if (app == null) {
            proxy.requestInnerAsync(param, callback);
        } else {
            proxy.requestAsync(app, param, callback);
        }
    }

    /** A plugin's request names the plugin, so the proxy checks the plugin's rights. */
    private static void mark(App app, String invokeId, CommonParam param) {
        if (!TextUtils.isEmpty(invokeId) && (app == null || !invokeId.equals(app.getAppId()))) {
            param.addExtraDara("pluginId", invokeId);
        }
    }

    private static CommonResponse toResponse(SendMtopResponse result) {
        CommonResponse response = new CommonResponse();
        if (result == null) {
            response.errorCode = "MTOP_RESPONSE_NULL";
            response.errorMsg = "no mtop response";
            return response;
        }
        response.success = result.success;
        response.data = result.data == null ? null : new String(result.data, UTF8);
        response.errorCode = result.errorCode;
        response.errorMsg = result.errorMsg;
        return response;
    }
}
