// Stand-in for the UC web core's SSL error handler (outside SDK, not fetched).
package com.uc.webview.export;

public class SslErrorHandler {
    public void proceed() {
    }

    public void cancel() {
    }
}
