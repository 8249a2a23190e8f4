package com.alibaba.mmc.app.update.rpc;

/**
 * A data callback that also hears of a failed request.
 */
public interface StatefulDataCallback<T> extends DataCallback<T> {

    void onDataLoadError(ErrorInfo errorInfo);

    class ErrorInfo {
        public final String code;
        public final String msg;

        public ErrorInfo(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }
    }
}
