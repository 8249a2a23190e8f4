package com.alibaba.wireless.lst.trade.component;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.trade.data.RefundOrderInfo;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;

import java.util.List;

/** The order entries being refunded (data: the entry list), one line each: title, spec, price and count. */
public class OrderInfoComponentView extends RefundComponentView {
    @Override
    public View create(Context context, ComponentModel model) {
        mModel = model;
        LinearLayout layout = row(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    @Override
    public void bind(View view, Object data) {
        LinearLayout layout = (LinearLayout) view;
        layout.removeAllViews();
        if (!(data instanceof List)) {
            return;
        }
        for (RefundOrderInfo.OrderEntry entry : JSON.parseArray(JSON.toJSONString(data), RefundOrderInfo.OrderEntry.class)) {
            TextView title = label(view.getContext(), 14, Color.parseColor("#333333"));
            title.setText(entry.title);
            TextView detail = label(view.getContext(), 12, Color.parseColor("#999999"));
            detail.setText((entry.specName == null ? "" : entry.specName + "  ") + "¥" + entry.price + " × " + entry.quantity
                    + (entry.unit == null ? "" : entry.unit));
            layout.addView(title);
            layout.addView(detail);
        }
    }
}
