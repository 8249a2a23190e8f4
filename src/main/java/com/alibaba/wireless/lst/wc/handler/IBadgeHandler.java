package com.alibaba.wireless.lst.wc.handler;

/** Unread and cart counts that pages show or change. */
public interface IBadgeHandler {
    int getBadge(String type);

    void setBadge(String type, int count);
}
