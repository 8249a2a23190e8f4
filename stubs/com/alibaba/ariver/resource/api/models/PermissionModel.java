package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PermissionModel {
    public com.alibaba.fastjson.JSONObject getNativeApiScopeConfig() { return null; }
    public java.util.Set<java.lang.String> getIgnorePermissionCheckMtopApi() { return null; }
    public static com.alibaba.ariver.resource.api.models.PermissionModel generateFromJSON(com.alibaba.fastjson.JSONObject p0) { return null; }
}
