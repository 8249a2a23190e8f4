/*
 * Submits the identity result after liveness detection. execute reads the biometrics parameters
 * from the business context and fills the request. If the biometrics step has not finished
 * successfully, it sends the submit call through the manager's HTTP invoker. Otherwise it reports
 * success at once with the parameters it already holds. Every outcome reaches the callback with a
 * flag that is the inverse of the biometrics isNeedBioResultPage value. Success and failure
 * replace the held submit parameters with the ones the invoker returns, and the JSON getters then
 * serialize those.
 */
package com.alibaba.security.realidentity.business.submit;

import android.content.Context;

import com.alibaba.security.common.utils.JsonSerializer;
import com.alibaba.security.realidentity.manager.RealIdentityManager;
import com.alibaba.security.realidentity.business.base.BaseBusiness;
import com.alibaba.security.realidentity.business.base.chain.BucketChainCallback;
import com.alibaba.security.realidentity.business.base.chain.BusinessType;
import com.alibaba.security.realidentity.business.biometrics.BiometricsBucketParams;
import com.alibaba.security.realidentity.business.bucket.BucketParams;
import com.alibaba.security.realidentity.business.bucket.HttpBucketParams;
import com.alibaba.security.realidentity.business.BusinessContext;
import com.alibaba.security.realidentity.http.IHttpInvoker;
import com.alibaba.security.realidentity.http.base.BusinessHttpWrapper;

public final class SubmitBusiness extends BaseBusiness {
    /**
     * 上传参数
     */
    SubmitHttpParams mSubmitParams;

    /**
     * 活体参数
     */
    BiometricsBucketParams mBioParams;

    public SubmitBusiness(Context context) {
        super(context);
    }

    /**
     * Returns an empty string until parameters are held; otherwise it serializes the inner request
     * of the RPC wrapper.
     */
    @Override
    public final String getRequestJson() {
        if (mSubmitParams == null) {
            return "";
        }
        return JsonSerializer.toJson(mSubmitParams.getRpcRequest().httpRequest.httpRequest);
    }

    /**
     * After a success or failure callback, this serializes the response on the parameters the
     * invoker returned.
     */
    @Override
    public final String getResponseJson() {
        if (mSubmitParams == null) {
            return "";
        }
        return JsonSerializer.toJson(mSubmitParams.getmHttpResponse());
    }

    @Override
    public final void execute(BusinessContext context, final BusinessCallback callback) {
        // 获取活体参数
        mBioParams = context.biometricsParams;

        // 填充业务数据
        fillRequest();

        // When the biometrics step has not reported a successful finish, the submit parameters are
        // taken fresh from the context and sent.
        if (!mBioParams.isCalledFinishSuccessfully()) {
            mSubmitParams = context.submitHttpParams;
            BusinessHttpWrapper rpcRequest = mSubmitParams.getRpcRequest();
            sendRequest(rpcRequest, callback);
        } else {
            // On the finished path no request is made. Parameters from an earlier execute are
            // kept, and only a first call falls back to the context's.
            if (mSubmitParams == null) {
                mSubmitParams = context.submitHttpParams;
            }
            // The flag is the negation of isNeedBioResultPage: true there gives false here, and
            // false gives true.
            callback.onSuccess(mSubmitParams, !mBioParams.isNeedBioResultPage);
        }
    }

    /**
     * 发起请求
     */
    private void sendRequest(final BusinessHttpWrapper rpcRequest, final BusinessCallback callback) {
        final IHttpInvoker httpInvoker = RealIdentityManager.Holder.getInstance().getHttpInvoker();
        // If the manager singleton has no invoker, nothing is sent and the callback is never
        // called.
        if (httpInvoker != null) {
            httpInvoker.submit(rpcRequest, new BucketChainCallback(mSubmitParams) {
                /**
                 * 完成
                 */
                @Override
                public final void onSuccess(HttpBucketParams params) {
                    // The returned parameters replace the held ones, so getResponseJson reflects
                    // this response; the callback receives that same object.
                    mSubmitParams = (SubmitHttpParams) params;
                    if (callback != null) {
                        callback.onSuccess(params, !mBioParams.isNeedBioResultPage);
                    }
                }

                /**
                 * 失败
                 */
                @Override
                public final void onFailure(HttpBucketParams params) {
                    mSubmitParams = (SubmitHttpParams) params;
                    if (callback != null) {
                        callback.onFailure(mSubmitParams, !mBioParams.isNeedBioResultPage);
                    }
                }

                /**
                 * 发生异常
                 */
                @Override
                public final void onNetError(Exception cause) {
                    // On a network error the held parameters stay the ones that were sent.
                    if (callback != null) {
                        callback.onError(mSubmitParams, cause, !mBioParams.isNeedBioResultPage);
                    }
                }
            });
        }
    }

    @Override
    public final BusinessType getType() {
        return BusinessType.SUBMIT;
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
     * This business name, shared with the start step, the submit begin and end event names, and
     * the empty sub-tag label this step.
     */
    @Override
    public final String getBusinessName() {
        return "identity";
    }

    @Override
    public final String getBeginEventName() {
        return "submitResultApiBegin";
    }

    @Override
    public final String getEndEventName() {
        return "submitResultApiEnd";
    }

    @Override
    public final String getSubTag() {
        return "";
    }
}
