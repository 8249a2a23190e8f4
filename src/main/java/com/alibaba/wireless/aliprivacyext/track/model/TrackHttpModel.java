package com.alibaba.wireless.aliprivacyext.track.model;

import java.util.List;

/**
 * Request of the privacy log upload: the client info and the logs.
 */
public class TrackHttpModel {
    public String API_NAME = "mtop.alibaba.aliprivacy.track.upload";
    public String VERSION = "1.0";

    private ClientInfo clientInfo;
    private List<TrackLog> wirelessLogs;

    public void setClientInfo(ClientInfo clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setWirelessLogs(List<TrackLog> wirelessLogs) {
        this.wirelessLogs = wirelessLogs;
    }
}
