package com.alibaba.android.prefetchx.plugin.jsmodule.adapter;

import java.util.Map;

/**
 * 网络请求接口
 */
public interface INetworkRequestHandler {

    /**
     * 同步发送网络请求
     *
     * @param request 请求参数
     * @return 返回请求结果
     */
    Response synchronouslySendNetworkRequest(Request request);

    /**
     * statusCode is a string. The default handler uses "-1" when interrupted and "-2" when no
     * response arrived.
     */
    class Response {
        // 错误码
        public String statusCode;
        // 错误信息
        public String errorMsg;
        // 数据
        public String data;
    }

    /**
     * The default handler passes paramMap through unchanged as the Weex request's paramMap.
     */
    class Request {
        // 请求地址
        public String url;
        // 请求方法
        public String method;
        // 请求BODY
        public String body;
        // 请求参数
        public Map<String, String> paramMap;
    }
}
