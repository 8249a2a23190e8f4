package com.alibaba.wireless.lstretailer.deliver.detail;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Request object for the tracking-info API; every instance carries the API name and version
 * preset, plus public query fields set by the caller.
 */
public class DeliverTrackRequest implements IMTOPDataObject{
    public String API_NAME = "mtop.alibaba.lsttrade.order.logstics.queryTraceInfo";
    public String VERSION = "1.0";
    public String companyCode;
    public String logisticsBillNo;
    public String queryCondition;
    public String groupId;
}
