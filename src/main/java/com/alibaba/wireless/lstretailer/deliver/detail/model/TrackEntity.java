/*
 * One tracking event: an action, its trace text and the accept time as a long, with getRemark
 * returning the trace text.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TrackEntity implements IMTOPDataObject {
    public String action;
    public String traceInfo;
    public long gmtAcceptTime;

    public String getRemark() {
        return traceInfo;
    }

    public long getGmtAcceptTime() {
        return gmtAcceptTime;
    }
}
