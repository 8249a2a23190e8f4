/*
 * Plain data holder for one message, filled by fastjson by field name from a JSON array of
 * messages, and also nested as a group's first message.
 */
package com.alibaba.wireless.mmc.msgcenter.repository.model;

import java.util.Map;

public class UserMessage {

    public int __index__ = 1;
    public Map<String, Object> exts;

    public String agooExtData;
    public String agooMessageId;
    public String appVersionRegion;

    public Long timeModified;
    public String detailUrl;
    public String text;
    public String groupName;
    public String tag;
    public Map<String, Object> extra;
    public String groupId;
    public String url;
    public String content;
    public String title;
    public String messageId;
    public long expired;
}
