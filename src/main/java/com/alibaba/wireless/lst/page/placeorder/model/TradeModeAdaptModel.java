/*
 * Describes one selectable trade mode: its names, process template and flow ids, selection and
 * fund-usage flags, sub-payment entries kept as raw JSON, and free-form string attributes.
 */
package com.alibaba.wireless.lst.page.placeorder.model;

import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;

public class TradeModeAdaptModel {

    public String desc;

    public String name;

    public String processTemplateId;

    public String processFlowId;

    public String processTemplateCode;

    public String briefDesc;

    public boolean selected;

    public boolean supportFundUsage;

    public JSONArray tradeSubPayAdaptModelList;

    public HashMap<String, String> attributes;

}
