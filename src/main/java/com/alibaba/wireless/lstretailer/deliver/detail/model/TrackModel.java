/*
 * Tracking result whose bizData carries status, logisticsBillNo, company code and the event list,
 * which starts empty rather than null.
 */
package com.alibaba.wireless.lstretailer.deliver.detail.model;

import java.util.LinkedList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class TrackModel {
    public BizDataModel bizData;

    public static class BizDataModel implements IMTOPDataObject {
        public String status;
        public String logisticsBillNo;
        public String companyCode;
        public List<TrackEntity> logisticsTraceVOList = new LinkedList<>();
    }
}
