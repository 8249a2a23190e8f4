package com.alibaba.wireless.notify;

/**
 * Shows a notification for the given data.
 */
public interface NotifyAction {
    void doNotify(NotifyData data);
}
