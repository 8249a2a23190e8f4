// Stand-in for a Phenix network error type (outside SDK, not fetched).
package com.taobao.phenix.compat.mtop;

public class MtopReadTimeoutException extends Exception {
    public MtopReadTimeoutException(String message) {
        super(message);
    }
}
