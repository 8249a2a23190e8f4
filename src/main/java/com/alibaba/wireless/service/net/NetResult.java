package com.alibaba.wireless.service.net;

import org.json.JSONObject;

/**
 * Answer of one MTOP call: the raw body, its "data" object, the response parsed into the
 * request's out class, and the error code and text of a failed call.
 */
public class NetResult {
    public int responseCode;
    public String errCode;
    public String errDescription;
    public String description;
    public Object data;
    public byte[] bytedata;

    private JSONObject jsonData;
    private boolean apiSuccess;
    private boolean sessionInvalid;

    public boolean isSuccess() {
        return responseCode == 200;
    }

    public boolean isApiSuccess() {
        return apiSuccess;
    }

    public void setApiSuccess(boolean apiSuccess) {
        this.apiSuccess = apiSuccess;
    }

    public boolean isSessionInvalid() {
        return sessionInvalid;
    }

    public void setSessionInvalid(boolean sessionInvalid) {
        this.sessionInvalid = sessionInvalid;
    }

    public JSONObject getJsonData() {
        return jsonData;
    }

    public void setJsonData(JSONObject jsonData) {
        this.jsonData = jsonData;
    }

    public Object getData() {
        return data;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public String getErrCode() {
        return errCode;
    }

    public String getErrDescription() {
        return errDescription;
    }

    public String getDescription() {
        return description;
    }
}
