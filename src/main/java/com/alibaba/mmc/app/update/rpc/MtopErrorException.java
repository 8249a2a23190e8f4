/*
 * Exception for a failed MTOP call that keeps the response together with its api, retCode and
 * retMsg. Giving it a response copies those three values out of that response. getMessage prefers
 * the wrapped cause's message and otherwise describes the response.
 */
package com.alibaba.mmc.app.update.rpc;

import mtopsdk.mtop.domain.MtopResponse;

public class MtopErrorException extends Exception {
    private MtopResponse mtopResponse;

    private String api;
    private String retCode;
    private String retMsg;

    public MtopErrorException() {
        this.mtopResponse = null;
    }

    public MtopErrorException(MtopResponse mtopResponse, Throwable ex) {
        super(ex);
        setMtopResponse(mtopResponse);
    }

    public MtopErrorException(MtopResponse mtopResponse) {
        setMtopResponse(mtopResponse);
    }

    public MtopErrorException(Throwable ex) {
        super(ex);
        this.mtopResponse = null;
    }

    /**
     * Leaves mtopResponse null, so getMessage returns null here unless a response is set later.
     */
    public MtopErrorException(String api, String retCode, String retMsg) {
        this.api = api;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    @Override
    public String getMessage() {
        // With a cause, super.getMessage() is normally non-null and wins. With only a response,
        // the message is "Request mtop failed: " plus its toString. With neither, the result is
        // null.
        String rtn = super.getMessage();
        if (rtn != null) {
            return rtn;
        } else if (this.mtopResponse != null) {
            return "Request mtop failed: " + this.mtopResponse.toString();
        }
        return null;
    }

    public MtopResponse getMtopResponse() {
        return mtopResponse;
    }

    public String getApi() {
        return api;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public void setMtopResponse(MtopResponse resp) {
        // A null resp clears the stored response but leaves any earlier api, retCode and retMsg in
        // place.
        mtopResponse = resp;
        if (resp != null) {
            setApi(resp.getApi());
            setRetCode(resp.getRetCode());
            setRetMsg(resp.getRetMsg());
        }
    }

    public void setApi(String api) {
        this.api = api;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }
}
