package com.alibaba.ariver.commonability.device.jsapi.system.field.base;

/** Stand-in for the Ariver kernel's field group read anew on each call (outside host program, not fetched). */
public abstract class DynamicFieldGroup implements FieldGroup {
}
