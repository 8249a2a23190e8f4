package com.alibaba.ariver.app.api.model;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppConfigModel {
    public java.util.List<java.lang.String> getPages() { return null; }
    public com.alibaba.fastjson.JSONObject getAppLaunchParams() { return null; }
}
