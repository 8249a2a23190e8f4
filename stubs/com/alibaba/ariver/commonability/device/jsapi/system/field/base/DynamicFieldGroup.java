package com.alibaba.ariver.commonability.device.jsapi.system.field.base;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DynamicFieldGroup {
    public java.util.List<java.lang.String> getFieldNames() { return null; }
    public void putFieldValues(android.content.Context p0, com.alibaba.ariver.app.api.App p1, java.lang.Object p2) { }
}
