package com.alibaba.wireless.lst.trade.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

/** A row with a title and a chosen value ("rightText"); a tap posts the "event" with the data's "value". */
public class SingleLineComponentView extends RefundComponentView {
    protected TextView mTitle;
    protected TextView mRight;

    @Override
    public View create(Context context, ComponentModel model) {
        mModel = model;
        LinearLayout row = row(context);
        mTitle = label(context, 14, Color.parseColor("#333333"));
        mRight = label(context, 14, Color.parseColor("#666666"));
        mRight.setGravity(Gravity.END);
        row.addView(mTitle);
        row.addView(mRight, weighted());
        return row;
    }

    @Override
    public void bind(final View view, final Object data) {
        mTitle.setText(title(data));
        mRight.setText(text(data, "rightText") + "  >");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(v, config("event"), text(data, "value"));
            }
        });
        postBound(view, data);
    }
}
