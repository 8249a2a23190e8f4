package com.alibaba.wireless.service.user;

/**
 * Published on EasyRxBus when the login state changes; key tells what happened (the senders use
 * 1..5, e.g. 3 on login and 4 on logout).
 */
public class UserInfoChangedEvent {
    public int key;

    public UserInfoChangedEvent() {
    }

    public UserInfoChangedEvent(int key) {
        this.key = key;
    }
}
