// Stand-in for a Phenix network error type (outside SDK, not fetched).
package com.taobao.phenix.compat.mtop;

public class MtopCertificateException extends Exception {
    public MtopCertificateException(String message) {
        super(message);
    }
}
