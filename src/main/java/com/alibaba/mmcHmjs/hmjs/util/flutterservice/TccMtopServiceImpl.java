/*
 * Sends an MTOP request for a caller and reports the outcome through MmcMtopCallback on the main
 * thread. Control keys in the request data choose the API version, encoding, session and HTTP
 * method, and are removed before the rest of the data is serialized as the request body. The
 * request then runs asynchronously with 5-second timeouts, and the finish listener reports success
 * with the parsed data object, failure with an error object, or failure with null when there is no
 * response.
 */
package com.alibaba.mmcHmjs.hmjs.util.flutterservice;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.wireless.util.AppUtil;
import com.velviria.android.basic.network.MmcMtopCallback;
import com.velviria.android.basic.network.MtopService;

import mtopsdk.mtop.common.MtopCallback;
import mtopsdk.mtop.common.MtopFinishEvent;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopBuilder;

public class TccMtopServiceImpl implements MtopService {
    @Override
    public void sendRequest(String apiName, JSONObject requestData, final MmcMtopCallback callback, Context context) {
        final MtopRequest request = new MtopRequest();
        request.setApiName(apiName);
        // GET is used unless the data carries USE_POST set to true.
        Boolean usePost = false;
        // 设置版本号
        if (requestData != null) {
            String version = requestData.getString("VERSION");
            if (!TextUtils.isEmpty(version)) {
                request.setVersion(version);
                // Control keys are removed from the caller's own JSONObject, so they are not sent
                // as API parameters and are gone from that object after this call.
                requestData.remove("VERSION");
            } else {
                request.setVersion("1.0");
            }
            // getBoolean returns null when the key is absent, which selects the default of true
            // for encoding here and for session below.
            Boolean needEcode = requestData.getBoolean("NEED_ECODE");
            if (needEcode != null) {
                request.setNeedEcode(needEcode);
                requestData.remove("NEED_ECODE");
            } else {
                request.setNeedEcode(true);
            }
            // 设置是否需要session
            Boolean needSession = requestData.getBoolean("NEED_SESSION");
            if (needSession != null) {
                request.setNeedSession(needSession);
                requestData.remove("NEED_SESSION");
            } else {
                request.setNeedSession(true);
            }
            // 设置是否使用POST
            Boolean usePostParam = requestData.getBoolean("USE_POST");
            if (usePostParam != null) {
                usePost = usePostParam;
                requestData.remove("USE_POST");
            }
            // 设置data
            request.setData(requestData.toJSONString());
        } else {
            // Without request data only the API name and version 1.0 are set.
            request.setVersion("1.0");
        }

        final MtopBuilder builder = Mtop.instance(context).build(request, AppUtil.getTTID());
        builder.setConnectionTimeoutMilliSecond(5000);
        builder.setSocketTimeoutMilliSecond(5000);
        // Results are posted to the main looper so the callback runs on the UI thread, whichever
        // thread MTOP finishes on.
        final Handler handler = new Handler(Looper.getMainLooper());
        builder.addListener(new MtopCallback.MtopFinishListener() {
            @Override
            public void onFinished(final MtopFinishEvent mtopFinishEvent, Object requestContext) {
                handler.post(new Runnable () {
                    @Override
                    public void run() {
                        if (mtopFinishEvent == null || mtopFinishEvent.mtopResponse == null) {
                            //请求结果失败
                            callback.call(false, null);
                            return;
                        }
                        MtopResponse response = mtopFinishEvent.mtopResponse;
                        // Error details are collected up front but passed on only when the API
                        // call did not succeed.
                        JSONObject errorData = new JSONObject();
                        errorData.put("responseCode", response.getResponseCode());
                        errorData.put("errCode", response.getRetCode());
                        errorData.put("errDescription", response.getRetMsg());
                        if (response.isApiSuccess()) {
                            org.json.JSONObject responseData = response.getDataJsonObject();
                            // When the API succeeds but getDataJsonObject returns null, the
                            // callback reports success with an empty data object.
                            if (responseData != null) {
                                // 请求成功，返回data字段
                                JSONObject dataObject = (JSONObject)JSON.parseObject(responseData.toString(), JSONObject.class, JSON.DEFAULT_PARSER_FEATURE & ~Feature.UseBigDecimal.mask, new Feature[0]);
                                callback.call(true, dataObject);
                            } else {
                                callback.call(true, new JSONObject());
                            }
                        } else {
                            // 请求失败，返回errorCode信息
                            callback.call(false, errorData);
                        }
                    }
                });
            }
        });
        builder.reqMethod(usePost ? MethodEnum.POST : MethodEnum.GET);
        // Returns at once; the outcome arrives only through the listener above.
        builder.asyncRequest();
    }
}
