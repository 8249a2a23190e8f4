// Stand-in for a Phenix network error type (outside SDK, not fetched).
package com.taobao.phenix.compat.mtop;

public class MtopConnectTimeoutException extends Exception {
    public MtopConnectTimeoutException(String message) {
        super(message);
    }
}
