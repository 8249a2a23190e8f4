package com.alibaba.ariver.commonability.device.jsapi.system.field.base;

import android.content.Context;

import com.alibaba.ariver.app.api.App;

import java.util.List;
import java.util.Map;

/** Stand-in for the Ariver kernel's system info field group (outside host program, not fetched): a set of named fields it fills in. */
public interface FieldGroup {
    List<String> getFieldNames();

    default void onCreate(Context context) { }

    void putFieldValues(Context context, App app, Map<String, Object> msg);

    default void onRelease(Context context) { }
}
