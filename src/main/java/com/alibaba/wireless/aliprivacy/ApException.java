package com.alibaba.wireless.aliprivacy;

/**
 * An auth request the privacy module cannot serve (e.g. an unknown auth type).
 */
public class ApException extends RuntimeException {
    public ApException(String message) {
        super(message);
    }
}
