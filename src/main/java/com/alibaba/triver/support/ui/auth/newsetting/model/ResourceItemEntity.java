/*
 * Holds one resource's authorization record, with a change flag and a status string; isAuthed
 * compares it to "accept", so a null status reads as not authed.
 */
package com.alibaba.triver.support.ui.auth.newsetting.model;

import java.io.Serializable;

public class ResourceItemEntity implements Serializable {

    public String resourceKey;
    public String effectiveTimes;
    public String status;
    public String validTime;
    public String name;
    public boolean isChanged;//是否有变动

    public static final String TYPE_ACCEPT = "accept";

    public boolean isAuthed() {
        return TYPE_ACCEPT.equals(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
