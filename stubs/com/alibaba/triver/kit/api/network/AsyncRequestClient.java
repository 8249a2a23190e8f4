package com.alibaba.triver.kit.api.network;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.triver.kit.api.model.RequestParams;
import com.alibaba.triver.kit.api.model.ResponseDO;
import com.alibaba.triver.kit.api.proxy.INetworkProxy;

/**
 * Stand-in for the Triver host's asynchronous mtop client (outside host program, not fetched): sends its
 * params through the registered {@link INetworkProxy} and hands the body, parsed by the subclass, to the listener.
 */
public abstract class AsyncRequestClient<P extends RequestParams, S, F> {
    protected final P mParams;
    protected final CommonListener<S, F> mListener;

    public AsyncRequestClient(P params, CommonListener<S, F> listener) {
        mParams = params;
        mListener = listener;
    }

    protected abstract S configSuccessResponse(byte[] bytes);

    protected abstract F configFailureResponse(byte[] bytes);

    public void executeAysnc() {
        INetworkProxy proxy = RVProxy.get(INetworkProxy.class);
        if (proxy == null) {
            if (mListener != null) {
                mListener.onFailure("NETWORK_PROXY_NULL", "no network proxy", null);
            }
            return;
        }
        proxy.executeAsync(mParams, new INetworkProxy.RequestListener() {
            @Override
            public void onSuccess(ResponseDO response) {
                if (mListener != null) {
                    mListener.onSuccess(configSuccessResponse(response.data));
                }
            }

            @Override
            public void onFailure(ResponseDO response) {
                if (mListener != null) {
                    mListener.onFailure(response.errorCode, response.errorMsg, configFailureResponse(response.data));
                }
            }
        });
    }
}
