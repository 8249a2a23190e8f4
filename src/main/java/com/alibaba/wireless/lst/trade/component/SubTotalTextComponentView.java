/*
 * Builds a row with a dark title label and an orange amount label whose text sits at the row's
 * end, then refills both from the component data on each bind.
 */
package com.alibaba.wireless.lst.trade.component;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

/** A read-only amount row: title and "¥subTotal". */
public class SubTotalTextComponentView extends RefundComponentView {
    private TextView mTitle;
    private TextView mAmount;

    @Override
    public View create(Context context, ComponentModel model) {
        mModel = model;
        LinearLayout row = row(context);
        mTitle = label(context, 14, Color.parseColor("#333333"));
        mAmount = label(context, 14, Color.parseColor("#ff5000"));
        mAmount.setGravity(Gravity.END);
        row.addView(mTitle);
        row.addView(mAmount, weighted());
        return row;
    }

    @Override
    public void bind(View view, Object data) {
        // bind writes into the two labels made by create, so create must have run on this same
        // instance first; the view argument is not read.
        mTitle.setText(title(data));
        // The amount is shown as given after the "¥" sign, with no number formatting.
        mAmount.setText("¥" + text(data, "subTotal"));
    }
}
