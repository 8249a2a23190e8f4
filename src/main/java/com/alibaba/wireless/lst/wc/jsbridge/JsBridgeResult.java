/*
 * Gathers a success flag, data and error fields through chained setters and renders them as JSON
 * text in toString, which the dispatcher puts straight into script.
 */
package com.alibaba.wireless.lst.wc.jsbridge;

import com.alibaba.fastjson.JSONObject;

/**
 * The answer a page gets from an "ali1688" bridge call or a native event:
 * {"success":true,"data":...} or {"success":false,"errorCode":...,"errorMsg":...}.
 */
public class JsBridgeResult {
    /**
     * Starts as true, so a bare new JsBridgeResult() is a success; only setError makes it false.
     */
    private boolean success = true;
    private Object data;
    private String errorCode;
    private String errorMsg;

    /**
     * Leaves success as it is, so calling setData after setError still reports a failure.
     */
    public JsBridgeResult setData(Object data) {
        this.data = data;
        return this;
    }

    public JsBridgeResult setError(String errorCode, String errorMsg) {
        this.success = false;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        return this;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        json.put("success", success);
        // Data is written whenever it is set, even on failure, as in AliPaySubscriber's failed
        // payments. A bare result renders as {"success":true}.
        if (data != null) {
            json.put("data", data);
        }
        if (!success) {
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
        }
        return json.toJSONString();
    }
}
