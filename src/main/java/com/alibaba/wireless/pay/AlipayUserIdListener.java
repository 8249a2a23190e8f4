package com.alibaba.wireless.pay;

/**
 * Result of asking which Alipay account belongs to the user.
 */
public interface AlipayUserIdListener {
    void onSuccess(String alipayUserId);

    void onFailed();
}
