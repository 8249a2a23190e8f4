package com.alibaba.wireless.lst.trade.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

/** The count to refund, "quantity" between "min" and "max"; each +/- posts the new count as "event". */
public class SKUNumPickerComponentView extends RefundComponentView {
    private TextView mTitle;
    private TextView mCount;
    private int mQuantity;
    private int mMin;
    private int mMax;

    @Override
    public View create(Context context, ComponentModel model) {
        mModel = model;
        LinearLayout row = row(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        mTitle = label(context, 14, Color.parseColor("#333333"));
        row.addView(mTitle, weighted());
        row.addView(button(context, "-", -1));
        mCount = label(context, 14, Color.parseColor("#333333"));
        mCount.setGravity(Gravity.CENTER);
        mCount.setMinWidth(dp(context, 40));
        row.addView(mCount);
        row.addView(button(context, "+", 1));
        return row;
    }

    private TextView button(Context context, String text, final int step) {
        TextView button = label(context, 16, Color.parseColor("#333333"));
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setMinWidth(dp(context, 32));
        button.setBackgroundColor(Color.parseColor("#eeeeee"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int quantity = mQuantity + step;
                if (quantity >= mMin && quantity <= mMax) {
                    mQuantity = quantity;
                    mCount.setText(String.valueOf(quantity));
                    post(v, config("event"), String.valueOf(quantity));
                }
            }
        });
        return button;
    }

    @Override
    public void bind(View view, Object data) {
        mTitle.setText(title(data));
        mQuantity = parse(text(data, "quantity"), 1);
        mMin = parse(text(data, "min"), 1);
        mMax = parse(text(data, "max"), mQuantity);
        mCount.setText(String.valueOf(mQuantity));
    }

    private static int parse(String text, int defaultValue) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
