/*
 * MTOP request object for deleting one message group, sent with a session; the constructor stores
 * groupId unchanged, and it is the call's only parameter.
 */
package com.alibaba.wireless.mmc.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Deletes a message group with its messages.
 */
public class removeByGroupIdRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lst.msgcenter.removegroup";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String groupId;

    public removeByGroupIdRequest(String groupId) {
        this.groupId = groupId;
    }
}
