/*
 * Wraps WebViewChromium.getCertificate as a Callable that returns the certificate lookup result
 * when called.
 */
package com.uc.webkit.impl;

import java.util.concurrent.Callable;

final class GetCertificateTask implements Callable<Object> {
    final WebViewChromium target;

    GetCertificateTask(WebViewChromium target) {
        this.target = target;
    }

    @Override
    public final Object call() {
        return target.getCertificate();
    }
}
