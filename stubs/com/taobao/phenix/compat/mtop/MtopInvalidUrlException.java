// Stand-in for a Phenix network error type (outside SDK, not fetched).
package com.taobao.phenix.compat.mtop;

public class MtopInvalidUrlException extends Exception {
    public MtopInvalidUrlException(String message) {
        super(message);
    }
}
