/*
 * Data holder that fastjson fills from the group list response: a group's identity, its first
 * message and its unread count.
 */
package com.alibaba.wireless.mmc.msgcenter.repository.model;

public class MessageGroup {

    public static class Group {
        public String groupId;
        public String groupName;
        public String iconUrl;
        public String remindText;
        public String spmAB;
    }

    public UserMessage firstMessage;
    public Group group;
    public int unreadCount;
}
