package com.taobao.tao.content.business;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ContentBusinessModel {
    public java.lang.Object ct;
    public java.lang.Object itemIds;
    public java.lang.Object sId;
    public org.json.JSONObject context;
    public java.lang.String tcpBid;
    public java.lang.Object adUserId;
    public java.lang.Object contentId;
    public java.lang.Object scenceId;
}
