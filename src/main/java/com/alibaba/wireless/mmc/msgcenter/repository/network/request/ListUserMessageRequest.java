/*
 * MTOP request object for one page of a group's messages: the constant fields name the call and
 * its version and ask for encoding and a signed-in session, and groupId, pageNum and pageSize are
 * its parameters.
 */
package com.alibaba.wireless.mmc.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Lists one page (pageNum from 1) of a group's messages, newest first.
 */
public class ListUserMessageRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lst.msgcenter.listmessages";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String groupId;
    public int pageNum;
    public int pageSize;

    public ListUserMessageRequest(String groupId, int pageNum, int pageSize) {
        this.groupId = groupId;
        this.pageNum = pageNum;
        this.pageSize = pageSize;
    }
}
