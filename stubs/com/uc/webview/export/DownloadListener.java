// Stand-in for the UC web core's download listener (outside SDK, not fetched).
package com.uc.webview.export;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
