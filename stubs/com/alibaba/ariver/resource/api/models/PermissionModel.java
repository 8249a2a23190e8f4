package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PermissionModel {
    public com.alibaba.fastjson.JSONObject getNativeApiScopeConfig() { return null; }
    public java.lang.Object getIgnorePermissionCheckMtopApi() { return null; }
    public static com.alibaba.ariver.resource.api.models.PermissionModel generateFromJSON(boolean p0) { return null; }
}
