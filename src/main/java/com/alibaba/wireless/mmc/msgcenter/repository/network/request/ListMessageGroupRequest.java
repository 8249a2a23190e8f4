package com.alibaba.wireless.mmc.msgcenter.repository.network.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Lists the signed-in user's message groups, each with its newest message and unread count.
 */
public class ListMessageGroupRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lst.msgcenter.listgroups";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
}
