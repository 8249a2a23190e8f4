package com.alibaba.wireless.notify.support;

/**
 * How a drop-down notification alerts: Notification.DEFAULT_* flags.
 */
public class DropdownNotifySetting {
    public int defaults;
}
