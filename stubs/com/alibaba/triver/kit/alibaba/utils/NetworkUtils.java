package com.alibaba.triver.kit.alibaba.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): turns a network-channel response into the kernel's HTTP response (status, headers, body). */
public class NetworkUtils {
    public static com.alibaba.ariver.kernel.common.network.http.RVHttpResponse wrapResponse(anetwork.channel.Response response) {
        com.alibaba.ariver.kernel.common.network.http.RVHttpResponse result = new com.alibaba.ariver.kernel.common.network.http.RVHttpResponse();
        result.setStatusCode(response.getStatusCode());
        result.setHeaders(response.getConnHeadFields());
        byte[] body = response.getBytedata();
        result.setResStream(new java.io.ByteArrayInputStream(body == null ? new byte[0] : body));
        return result;
    }
}
