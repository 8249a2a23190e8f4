/*
 * Carries the unread message count as one int.
 */
package com.alibaba.lst.business.events;

// 消息中心-未读消息更新
public class UnreadMsgEvent {

    public int unread;

    public UnreadMsgEvent(int unread) {
        this.unread = unread;
    }
}
