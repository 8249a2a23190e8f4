package com.alibaba.wireless.pay.support.response;

/**
 * signSuccess tells whether the order was signed; result is the signed order string the Alipay
 * SDK pays.
 */
public class MTopAlipaySignResponseModel {
    private boolean signSuccess;
    private String result;

    public boolean isSignSuccess() {
        return signSuccess;
    }

    public void setSignSuccess(boolean signSuccess) {
        this.signSuccess = signSuccess;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
