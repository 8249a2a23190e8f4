package com.alibaba.wireless.lst.turbox.core;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;

/**
 * One stage of a TemplateRender. create runs for every render in the order they were added; the
 * first view returned becomes the page view. bind gets the page data.
 */
public abstract class Render {
    protected TemplateRender host;

    public View create(Context context, TemplateModel model) {
        return null;
    }

    public void bind(Object data) {
    }

    public void unbind() {
    }

    public void onScrolled() {
    }

    public void onAppear(int index) {
    }
}
