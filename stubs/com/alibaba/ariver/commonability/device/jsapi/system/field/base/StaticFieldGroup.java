package com.alibaba.ariver.commonability.device.jsapi.system.field.base;

import android.content.Context;

import com.alibaba.ariver.app.api.App;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Ariver kernel's field group whose values never change (outside host program, not fetched): read once, then copied. */
public abstract class StaticFieldGroup implements FieldGroup {
    private Map<String, Object> mValues;

    protected abstract void putStaticValues(Context context, App app, Map<String, Object> msg);

    @Override
    public synchronized void putFieldValues(Context context, App app, Map<String, Object> msg) {
        if (mValues == null) {
            mValues = new HashMap<>();
            putStaticValues(context, app, mValues);
        }
        msg.putAll(mValues);
    }
}
