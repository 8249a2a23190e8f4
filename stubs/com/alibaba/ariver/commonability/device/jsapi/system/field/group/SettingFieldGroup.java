package com.alibaba.ariver.commonability.device.jsapi.system.field.group;

import android.content.Context;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.commonability.device.jsapi.system.field.base.FieldGroup;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Stand-in for the Ariver kernel's SettingFieldGroup (outside host program, not fetched): a field group this stand-in has no fields for. */
public class SettingFieldGroup implements FieldGroup {
    @Override
    public List<String> getFieldNames() { return Collections.emptyList(); }

    @Override
    public void putFieldValues(Context context, App app, Map<String, Object> msg) { }
}
