/* Stand-in for the common logger type (outside SDK, not fetched). */
package com.alibaba.android.common;

public interface ILogger {
    void logd(String tag, String msg);

    void loge(String tag, String msg, Throwable e);
}
