/*
 * MTOP request object for deleting chosen messages of one group, sent with a session.
 */
package com.alibaba.wireless.mmc.msgcenter.repository.network.request;

import android.text.TextUtils;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Deletes some messages of a group; msgIds is the comma-joined ids.
 */
public class removeByMsgIdRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.alibaba.lst.msgcenter.removemessages";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = true;
    public boolean NEED_SESSION = true;
    public String groupId;
    public String msgIds;

    public removeByMsgIdRequest(String groupId, ArrayList<String> ids) {
        this.groupId = groupId;
        // The ids are joined with commas: ["a", "b"] becomes "a,b", an empty list gives an empty
        // string, and a null list leaves msgIds null.
        this.msgIds = ids == null ? null : TextUtils.join(",", ids);
    }
}
