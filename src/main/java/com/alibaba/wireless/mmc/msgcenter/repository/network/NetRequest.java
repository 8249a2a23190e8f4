/*
 * Sends message-center requests through the Mtop SDK synchronously, so every method blocks its
 * calling thread. The two list calls use GET and return the "content" array of the response data
 * as a JSON string. Mark-read and delete calls use POST and report whether any data object came
 * back. A response whose API call did not succeed raises an Exception carrying the return code, so
 * failures reach callers as exceptions rather than as false or null.
 */
package com.alibaba.wireless.mmc.msgcenter.repository.network;

import android.content.Context;

import com.alibaba.wireless.mmc.msgcenter.repository.network.request.ListMessageGroupRequest;
import com.alibaba.wireless.mmc.msgcenter.repository.network.request.ListUserMessageRequest;
import com.alibaba.wireless.mmc.msgcenter.repository.network.request.MarkReadRequest;
import com.alibaba.wireless.mmc.msgcenter.repository.network.request.removeByGroupIdRequest;
import com.alibaba.wireless.mmc.msgcenter.repository.network.request.removeByMsgIdRequest;

import java.util.ArrayList;

import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.Mtop;

import org.json.JSONObject;

public class NetRequest {

    private Context mContext;
    private String mTtid;

    public NetRequest(Context context, String ttid) {
        // Holds the application context rather than the one passed in, since it lives as long as
        // the process.
        mContext = context.getApplicationContext();
        this.mTtid = ttid;
    }

    public String getMessageGroups() throws Exception {
        return getModeJSONString(new ListMessageGroupRequest());
    }

    public String getUserMessages(String groupId, int pageNum, int pageSize) throws Exception {
        return getModeJSONString(new ListUserMessageRequest(groupId ,pageNum, pageSize));
    }

    public boolean updateReadStatus(String groupId) throws Exception {
        // True only when the response carries a data object; an unsuccessful API call throws
        // instead of returning false.
        return syncRequest(new MarkReadRequest(groupId), MethodEnum.POST) != null;
    }

    public boolean deleteMessageGroup(String groupId) throws Exception {
        return syncRequest(new removeByGroupIdRequest(groupId), MethodEnum.POST) != null;
    }

    public boolean deleteMessages(String groupId, ArrayList<String> ids) throws Exception {
        return syncRequest(new removeByMsgIdRequest(groupId, ids), MethodEnum.POST) != null;
    }

    /**
     * Returns null when the data is absent or has no "content" key; the repository turns that into
     * an empty list.
     */
    private String getModeJSONString(IMTOPDataObject request) throws Exception {
        JSONObject data = syncRequest(request, null);
        if (data == null) {
            return null;
        }
        if (data.has("content")) {
            return data.getJSONArray("content").toString();
        }
        return null;
    }

    private JSONObject syncRequest(IMTOPDataObject request, MethodEnum method) throws Exception {
        // The list calls pass null here and so are sent as GET.
        if (method == null) {
            method = MethodEnum.GET;
        }
        // Builds the request with the stored ttid and waits for the response on the current
        // thread.
        MtopResponse result = Mtop.instance(null, mContext)
                .build(request, mTtid)
                .reqMethod(method)
                .syncRequest();
        // The return code becomes the exception message, which the repository forwards through
        // onError.
        if (!result.isApiSuccess()) {
            throw new Exception(result.getRetCode());
        }
        return result.getDataJsonObject();
    }
}
