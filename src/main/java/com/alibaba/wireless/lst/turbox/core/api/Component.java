package com.alibaba.wireless.lst.turbox.core.api;

import android.content.Context;
import android.view.View;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

/**
 * A native part of a template page: create builds its view from the template's component entry,
 * bind fills the view with the component's data, unbind releases it.
 */
public interface Component<T> {
    View create(Context context, ComponentModel model);

    void bind(View view, T data);

    void unbind(View view, T data);
}
