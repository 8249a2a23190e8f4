/* Stand-in for the Alipay authorization result handler (outside SDK, not fetched). */
package com.alipay.auth.mobile.api;

public interface IAlipayAuthEventHandler {
    void alipayAuthSuccess(String authToken);

    void alipayAuthDidCancel();

    void alipayAuthFailure();
}
