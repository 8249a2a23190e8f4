package com.alibaba.wireless.pay;

/**
 * Receives an Alipay verification outcome: a result string, or an error message.
 */
public interface AlipayVerifyListener {
    public void onSuccess(String s);

    public void onFailed(String error);
}
