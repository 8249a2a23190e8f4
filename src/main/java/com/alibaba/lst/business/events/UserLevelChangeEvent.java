/*
 * Carries a user level change as one data string.
 */
package com.alibaba.lst.business.events;

public class UserLevelChangeEvent {
    public String data;

    public UserLevelChangeEvent(String data) {
        this.data = data;
    }

}
