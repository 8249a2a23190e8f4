// Stand-in for the UC web core's HTTP auth handler (outside SDK, not fetched): no credentials are kept.
package com.uc.webview.export;

public class HttpAuthHandler {
    public void proceed(String username, String password) {
    }

    public void cancel() {
    }
}
