package com.alibaba.triver.kit.api.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DestributionModel {
    public java.util.List<java.lang.String> businessEvent;
    public com.alibaba.fastjson.JSONArray attributionDetails;
    public boolean hasChecked;
    public org.json.JSONObject context;
    public java.lang.String attributionSceneId;
    public java.lang.Object miniBusinessId;
    public java.lang.Object businessScenceId;
    public java.lang.CharSequence contentId;
}
