package com.alibaba.wireless.lst.trade.component;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

/** A gap between form sections; config "height" in dp, 10 by default. */
public class DividerComponentView extends RefundComponentView {
    @Override
    public View create(Context context, ComponentModel model) {
        mModel = model;
        View view = new View(context);
        String height = config("height");
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                dp(context, height == null ? 10 : Float.parseFloat(height))));
        return view;
    }

    @Override
    public void bind(View view, Object data) {
    }
}
