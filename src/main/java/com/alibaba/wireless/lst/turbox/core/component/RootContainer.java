package com.alibaba.wireless.lst.turbox.core.component;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.wireless.lst.turbox.core.api.Component;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import java.util.ArrayList;
import java.util.List;

/** The vertical container of a template's component views, in template order. */
public class RootContainer extends LinearLayout {

    /** One component of the page: its entry, its view (null when it made none) and its bound data. */
    public static class ComponentInfo {
        public Component component;
        public ComponentModel model;
        public View view;
        public Object data;
    }

    private final List<ComponentInfo> mComponentInfos = new ArrayList<>();

    public RootContainer(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void add(Component component, ComponentModel model, View view) {
        ComponentInfo info = new ComponentInfo();
        info.component = component;
        info.model = model;
        info.view = view;
        mComponentInfos.add(info);
        if (view != null) {
            addView(view);
        }
    }

    public List<ComponentInfo> getComponentInfos() {
        return mComponentInfos;
    }
}
