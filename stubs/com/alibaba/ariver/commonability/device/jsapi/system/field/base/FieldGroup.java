package com.alibaba.ariver.commonability.device.jsapi.system.field.base;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface FieldGroup {
    default java.util.List<java.lang.String> getFieldNames() { return null; }
    default void onCreate(android.content.Context p0) { }
    default void putFieldValues(android.content.Context p0, com.alibaba.ariver.app.api.App p1, java.lang.Object p2) { }
    default void onRelease(android.content.Context p0) { }
    default void putFieldValues(android.content.Context p0, com.alibaba.ariver.app.api.App p1, com.alibaba.fastjson.JSONObject p2) { }
}
