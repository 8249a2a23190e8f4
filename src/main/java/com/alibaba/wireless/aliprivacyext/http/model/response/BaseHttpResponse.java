package com.alibaba.wireless.aliprivacyext.http.model.response;

/**
 * Answer of one privacy MTOP call: its data (JSON text) and return code and message.
 */
public class BaseHttpResponse {
    private final String data;
    private final String retCode;
    private final String retMsg;

    public BaseHttpResponse(String data, String retCode, String retMsg) {
        this.data = data;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public String getData() {
        return data;
    }

    public String getRetMsg() {
        return retMsg;
    }

    @Override
    public String toString() {
        return "BaseHttpResponse{retCode=" + retCode + ", retMsg=" + retMsg + ", data=" + data + "}";
    }
}
