/*
 * Holds one domain's authorization record with its nested resource entries, serializable as a
 * whole; the status string alone decides whether it counts as granted.
 */
package com.alibaba.triver.support.ui.auth.newsetting.model;

import java.io.Serializable;
import java.util.List;

public class DomianItemEntity implements Serializable {

    public String domainKey;
    public String status;
    public String domainName;
    public List<ResourceItemEntity> resourceItems;
    public String validTime;
    public String accessToken;
    public String tipLabel;
    public boolean isChanged;//是否有变动

    public static final String TYPE_ACCEPT = "accept";
    public static final String TYPE_REGECT = "reject";

    /**
     * Only the exact lowercase "accept" counts, so "reject", null or any other value give false.
     */
    public boolean isAuthed() {
        return TYPE_ACCEPT.equals(status);
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
