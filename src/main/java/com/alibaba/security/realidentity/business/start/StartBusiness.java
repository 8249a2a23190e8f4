/*
 * Runs the identity start request. execute takes the start parameters from the business context,
 * waits for one ambient light reading, attaches it, fills the request and hands it to the
 * manager's HTTP invoker. Success and failure results replace the held parameters, so the request
 * and response JSON getters reflect the latest round trip. Each outcome reaches the caller's
 * callback with the flag true. The lifecycle hooks do nothing, and the remaining getters return
 * fixed names for this step.
 */
package com.alibaba.security.realidentity.business.start;

import android.content.Context;

import com.alibaba.security.biometrics.service.model.result.SensorInfo;
import com.alibaba.security.biometrics.service.sensor.SensorGetter;
import com.alibaba.security.common.utils.JsonSerializer;
import com.alibaba.security.realidentity.manager.RealIdentityManager;
import com.alibaba.security.realidentity.business.base.BaseBusiness;
import com.alibaba.security.realidentity.business.base.chain.BucketChainCallback;
import com.alibaba.security.realidentity.business.base.chain.BusinessType;
import com.alibaba.security.realidentity.business.bucket.BucketParams;
import com.alibaba.security.realidentity.business.bucket.HttpBucketParams;
import com.alibaba.security.realidentity.business.BusinessContext;
import com.alibaba.security.realidentity.http.IHttpInvoker;
import com.alibaba.security.realidentity.http.base.BusinessHttpWrapper;

public final class StartBusiness extends BaseBusiness {
    /**
     * 上一次请求的数据
     */
    protected StartHttpParams mStartParams;

    public StartBusiness(Context context) {
        super(context);
    }

    /**
     * Returns an empty string until execute has stored parameters; after that it serializes the
     * inner request object held by the RPC wrapper, not the wrapper itself.
     */
    @Override
    public final String getRequestJson() {
        if (mStartParams == null) {
            return "";
        }
        return JsonSerializer.toJson(mStartParams.getRpcRequest().httpRequest.httpRequest);
    }

    /**
     * Serializes the response stored on the parameters, which after a success or failure callback
     * are the ones the invoker handed back.
     */
    @Override
    public final String getResponseJson() {
        if (mStartParams == null) {
            return "";
        }
        return JsonSerializer.toJson(mStartParams.getmHttpResponse());
    }

    @Override
    public final void execute(BusinessContext context, final BusinessCallback callback) {
        // A null context ends the call without touching the callback.
        if (context == null) {
            return;
        }

        // Stored before the sensor read because the asynchronous sensor callback and both JSON
        // getters read this field.
        mStartParams = context.startHttpParams;

        // 获取环境光数据
        SensorGetter.getDefault().collectLightSensorInfo(new SensorGetter.SensorCallback() {
            // The request is filled and sent only once the light value arrives, so the reading is
            // part of what is sent.
            @Override
            public final void onGetSensorValue(float value) {
                // 设置环境光数据
                mStartParams.setSensorInfo(new SensorInfo(value));
                // 填充业务数据
                fillRequest();
                // 发起请求
                sendRequest(mStartParams.getRpcRequest(), callback);
            }
        });
    }

    private void sendRequest(
        BusinessHttpWrapper rpcRequest, final BusinessCallback callback) {
        final IHttpInvoker httpInvoker = RealIdentityManager.Holder.getInstance().getHttpInvoker();
        // If the manager singleton has no invoker, nothing is sent and no callback runs.
        if (httpInvoker != null) {
            httpInvoker.start(rpcRequest, new BucketChainCallback(mStartParams) {
                /**
                 * 完成
                 */
                @Override
                public final void onSuccess(HttpBucketParams params) {
                    // Keeping the returned parameters makes getResponseJson serialize the response
                    // of this call.
                    mStartParams = (StartHttpParams) params;
                    if (callback != null) {
                        callback.onSuccess(mStartParams, true);
                    }
                }

                /**
                 * 失败
                 */
                @Override
                public final void onFailure(HttpBucketParams params) {
                    mStartParams = (StartHttpParams) params;
                    if (callback != null) {
                        callback.onFailure(mStartParams, true);
                    }
                }

                /**
                 * 发生异常
                 */
                @Override
                public final void onNetError(Exception cause) {
                    // A network error leaves mStartParams unchanged, so the callback receives the
                    // parameters that were sent.
                    if (callback != null) {
                        callback.onError(mStartParams, cause, true);
                    }
                }
            });
        }
    }

    @Override
    public final BusinessType getType() {
        return BusinessType.START;
    }

    @Override
    public final void onPreStart(BusinessContext context) {
        // no-op
    }

    @Override
    public final void onBucketEnter(BusinessContext context, BucketParams params) {
        // no-op
    }

    @Override
    public final void onBucketExit(BusinessContext context, BucketParams params) {
        // no-op
    }

    @Override
    public final void onFinish() {
        // no-op
    }

    /**
     * This business name, the begin and end event names, and the empty sub-tag label this step.
     */
    @Override
    public final String getBusinessName() {
        return "identity";
    }

    @Override
    public final String getBeginEventName() {
        return "startApiBegin";
    }

    @Override
    public final String getEndEventName() {
        return "startApiEnd";
    }

    @Override
    public final String getSubTag() {
        return "";
    }
}
