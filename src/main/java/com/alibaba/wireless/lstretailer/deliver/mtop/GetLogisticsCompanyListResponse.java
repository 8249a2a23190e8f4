/*
 * Typed response of the logistics-company list call, whose data maps a string key to a list of
 * LogisticsModel entries and stays null until set.
 */
package com.alibaba.wireless.lstretailer.deliver.mtop;

import com.alibaba.wireless.lstretailer.deliver.db.LogisticsModel;

import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.domain.BaseOutDo;

public class GetLogisticsCompanyListResponse extends BaseOutDo {
    private HashMap<String, List<LogisticsModel>> data;
    public HashMap<String, List<LogisticsModel>> getData() {
        return this.data;
    }
    public void setData(HashMap<String, List<LogisticsModel>> data) {
        this.data = data;
    }
}
