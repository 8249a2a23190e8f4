package com.alibaba.wireless.net;

/**
 * Error of a failed MTOP call, with the server's code and message.
 */
public class NetError extends Exception {
    public String retCode;
    public String retMsg;

    public NetError(String retCode, String retMsg) {
        super(retCode + ":" + retMsg);
        this.retCode = retCode;
        this.retMsg = retMsg;
    }
}
