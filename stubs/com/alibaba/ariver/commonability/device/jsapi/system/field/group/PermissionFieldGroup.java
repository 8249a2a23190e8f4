package com.alibaba.ariver.commonability.device.jsapi.system.field.group;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PermissionFieldGroup implements com.alibaba.ariver.commonability.device.jsapi.system.field.base.FieldGroup {
}
