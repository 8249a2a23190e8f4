/*
 * Works with a raw JSON object, but create returns no view and bind and unbind do nothing, so it
 * adds nothing to the page.
 */
package com.alibaba.wireless.lst.page.detail.components;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import org.json.JSONObject;

public class ConsultantComponent implements Component<JSONObject> {

    @Override
    public void bind(View view, JSONObject o) {

    }

    @Override
    public void unbind(View view, JSONObject o) {

    }

    @Override
    public View create(Context context, ComponentModel componentModel) {
        return null;
    }

}
