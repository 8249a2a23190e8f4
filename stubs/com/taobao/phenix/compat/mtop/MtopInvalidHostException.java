// Stand-in for a Phenix network error type (outside SDK, not fetched).
package com.taobao.phenix.compat.mtop;

public class MtopInvalidHostException extends Exception {
    public MtopInvalidHostException(String message) {
        super(message);
    }
}
