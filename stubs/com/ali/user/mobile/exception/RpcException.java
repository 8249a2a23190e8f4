/* Stand-in for the sign-in SDK's request errors (outside SDK, not fetched): codes 1..99 are transport (system) errors. */
package com.ali.user.mobile.exception;

public class RpcException extends RuntimeException {
    public static final int NETWORK_ERROR = 2;

    public static boolean isSystemError(int code) {
        return code >= 1 && code <= 99;
    }
}
