/*
 * Carries one UserInfo, held in a public mutable field, as an event object.
 */
package com.alibaba.wireless.user;

public class UserInfoEvent {
    public UserInfo userInfo;

    public UserInfoEvent(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
