/* Stand-in for the file downloader's listener (outside SDK, not fetched). */
package com.taobao.downloader.request;

public interface DownloadListener {
    void onDownloadStateChange(String url, boolean isWifi);

    void onFinish(boolean isSuccess);

    void onDownloadError(String url, int errorCode, String msg);

    void onDownloadProgress(int progress);

    void onNetworkLimit(int type, Param param, NetworkLimitCallback callback);

    void onDownloadFinish(String url, String filePath);

    interface NetworkLimitCallback {
        void hasChangeParam(Param param);
    }
}
