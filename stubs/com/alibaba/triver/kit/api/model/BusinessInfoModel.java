package com.alibaba.triver.kit.api.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BusinessInfoModel {
    public com.alibaba.fastjson.JSONArray attributionDetails;
    public java.lang.String attributionSceneId;
    public java.util.List<java.lang.String> businessEvent;
    public java.lang.Object chargeType;
    public java.lang.Object ownerId;
    public org.json.JSONObject context;
}
