/*
 * MTOP request object for marking a group's messages read, sent with a session; groupId, stored by
 * the constructor as given, picks the group.
 */
package com.alibaba.wireless.mmc.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Marks every message of a group read.
 */
public class MarkReadRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lst.msgcenter.markread";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String groupId;

    public MarkReadRequest(String groupId) {
        this.groupId = groupId;
    }
}
