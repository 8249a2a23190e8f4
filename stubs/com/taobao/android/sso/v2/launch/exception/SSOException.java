/* Stand-in for single-sign-on errors (outside SDK, not fetched). */
package com.taobao.android.sso.v2.launch.exception;

public class SSOException extends Exception {
    public SSOException(String message) {
        super(message);
    }
}
