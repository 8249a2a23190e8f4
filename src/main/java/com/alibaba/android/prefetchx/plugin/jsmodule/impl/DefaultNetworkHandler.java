/*
 * Wraps the asynchronous Weex HTTP adapter in a blocking call. synchronouslySendNetworkRequest
 * converts the request and starts the send. It then parks the calling thread on a one-count latch,
 * which the finish callback releases after storing the converted response in a shared list. The
 * wait is capped at PXJConfig.TIMEOUT_INTERVAL milliseconds, and the result is read from that
 * list.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.impl;

import com.alibaba.android.prefetchx.plugin.jsmodule.PXJConfig;
import com.alibaba.android.prefetchx.plugin.jsmodule.adapter.INetworkRequestHandler;
import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 网络请求处理类默认实现
 */
public class DefaultNetworkHandler implements INetworkRequestHandler {
    private IWXHttpAdapter mWXHttpAdapter;

    public DefaultNetworkHandler() {
        try {
            mWXHttpAdapter = new DefaultWXHttpAdapter();
        } catch (Throwable e) {
            // Catching Throwable also turns class-loading errors from a missing Weex adapter into
            // this RuntimeException, so construction fails at once.
            throw new RuntimeException("can not get weex http adapter");
        }
    }

    public Response synchronouslySendNetworkRequest(Request request) {
        WXRequest wxRequest = convertRequest(request);
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final ArrayList<Response> responseArr = new ArrayList<>(1);
        mWXHttpAdapter.sendRequest(wxRequest, new IWXHttpAdapter.OnHttpListener() {
            @Override
            public void onHttpFinish(WXResponse wxResponse) {
                // The response is added before countDown so the waiting thread finds it once the
                // latch opens.
                responseArr.add(convertResponse(wxResponse));
                countDownLatch.countDown();
            }

            @Override
            public void onHeadersReceived(int i, Map<String, List<String>> map) {

            }

            @Override
            public void onHttpResponseProgress(int i) {

            }

            @Override
            public void onHttpStart() {

            }

            @Override
            public void onHttpUploadProgress(int i) {

            }
        });
        try {
            // The boolean that await returns is ignored; the contents of the list decide the
            // outcome instead.
            countDownLatch.await(PXJConfig.TIMEOUT_INTERVAL, TimeUnit.MILLISECONDS);
            if (!responseArr.isEmpty()) {
                return responseArr.get(0);
            } else {
                // Reached when the wait elapses with no callback: status "-2", message "unknown
                // error", data null.
                Response response = new Response();
                response.statusCode = String.valueOf(-2);
                response.errorMsg = "unknown error";
                return response;
            }
        } catch (InterruptedException e) {
            // Reached only when the waiting thread is interrupted; the status is "-1".
            Response response = new Response();
            response.statusCode = String.valueOf(-1);
            response.errorMsg = "network request timeout";
            return response;
        }
    }

    private WXRequest convertRequest(Request request) {
        WXRequest wxRequest = new WXRequest();
        wxRequest.url = request.url;
        wxRequest.method = request.method;
        wxRequest.body = request.body;
        wxRequest.paramMap = request.paramMap;
        return wxRequest;
    }

    private Response convertResponse(WXResponse wxResponse) {
        Response response = new Response();
        // Body bytes are decoded with the platform default charset; a null body leaves data null.
        if (wxResponse.originalData != null) {
            response.data = new String(wxResponse.originalData);
        }
        response.errorMsg = wxResponse.errorMsg;
        response.statusCode = wxResponse.statusCode;
        return response;
    }
}
