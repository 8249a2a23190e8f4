package com.alibaba.wireless.lst.trade.component;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

/** A choice row like SingleLineComponentView with an explanation ("detailText") under it. */
public class DetailComponentView extends SingleLineComponentView {
    private TextView mDetail;

    @Override
    public View create(Context context, ComponentModel model) {
        View row = super.create(context, model);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(row);
        mDetail = label(context, 12, Color.parseColor("#999999"));
        mDetail.setBackgroundColor(Color.WHITE);
        mDetail.setPadding(dp(context, 12), 0, dp(context, 12), dp(context, 12));
        layout.addView(mDetail);
        return layout;
    }

    @Override
    public void bind(View view, Object data) {
        super.bind(view, data);
        String detail = text(data, "detailText");
        mDetail.setText(detail);
        mDetail.setVisibility(TextUtils.isEmpty(detail) ? View.GONE : View.VISIBLE);
    }
}
