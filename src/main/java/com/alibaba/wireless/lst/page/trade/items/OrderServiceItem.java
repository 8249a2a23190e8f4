/*
 * Shows an order service card that a DinamicComponent renders from a remotely configured template.
 * createViewHolder builds the template config from the OrangeConfig entry and creates the dynamic
 * view with the top activity, or with the application when no activity is on top. It adds that
 * view as the first child of the inflated container and sends a tracker event if creation returns
 * null. bindViewHolder picks the background from the corner style and binds the order service data
 * to that first child. The same per-item DinamicComponent is used for both the create and the bind
 * step.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.model.OrderServiceVO;
import com.alibaba.wireless.lst.tracker.LstTracker;
import com.alibaba.wireless.lst.turbox.core.model.ComponentModel;
import com.alibaba.wireless.lst.turbox.ext.dinamic.DinamicComponent;
import com.alibaba.wireless.model.CornerStyleType;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.util.AppUtil;
import com.taobao.orange.OrangeConfig;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 使用动态化服务订单模块卡片<br>
 */
public class OrderServiceItem extends AbstractFlexibleItem<OrderServiceItem.ChildViewHolder> {

    /**
     * Public and read on every bind, so a caller can change the corner style and have it applied
     * at the next bind.
     */
    public CornerStyleType mStyleType;

    private OrderServiceVO mOrderService;

    private DinamicComponent mDinamicComponent = new DinamicComponent();

    public OrderServiceItem(OrderServiceVO orderService, CornerStyleType styleType) {
        mOrderService = orderService;
        mStyleType = styleType;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder,
                               int position, List payloads) {
        Context context = holder.itemView.getContext();
        // ALL_CORNER, ONLY_TOP and ONLY_BOTTOM select rounded drawables; any other value,
        // including null, gives plain white.
        if (mStyleType == CornerStyleType.ALL_CORNER) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.card_item_rounded_bg));
        } else if (mStyleType == CornerStyleType.ONLY_TOP) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.card_item_rounded_top_bg));
        } else if (mStyleType == CornerStyleType.ONLY_BOTTOM) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context,
                    R.drawable.card_item_rounded_bottom_bg));
        } else {
            holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
        }

        // The dynamic view sits as the container's first child; if creation failed, getChildAt(0)
        // returns null and binding is skipped.
        View dinamicView = holder.itemView;
        if (dinamicView instanceof ViewGroup) {
            dinamicView = ((ViewGroup) dinamicView).getChildAt(0);
        }

        if (dinamicView != null) {
            mDinamicComponent.bind(dinamicView, mOrderService);
        }
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View view = inflated;
        ComponentModel model = new ComponentModel();
        model.config = new HashMap<>();
        model.config.put("template", getOrderServiceConfig());
        // Prefers the top activity as context and falls back to the application context when no
        // activity is on top.
        Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        Context context = activity != null ? activity : AppUtil.getApplication();
        View child = mDinamicComponent.create(context, model);
        // On failure the holder is still returned with an empty container, and the tracker records
        // the activity's string form.
        if (child == null) {
            LstTracker.newCustomEvent("OrderService").control("Error").property("activity", String.valueOf(activity)).send();
        } else {
            ((ViewGroup) view).addView(child);
        }
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_service;
    }

    /**
     * Reads the template descriptor JSON from key template_order_service in the lst_trade_config
     * namespace. An empty string, unparsable JSON or a null parse result all fall back to an empty
     * object. Then name, url and version are each filled with a built-in default only when missing
     * or empty. So a config that sets only version keeps that version and takes the default name
     * and url.
     */
    private static JSONObject getOrderServiceConfig() {
        JSONObject object = null;

        String jsonStr = OrangeConfig.getInstance().getConfig("lst_trade_config", "template_order_service", "");
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                // Any parse exception is caught and treated like an absent config, so a bad remote
                // value never stops the card from being created.
                object = JSON.parseObject(jsonStr);
            } catch (Exception e) {
                object = null;
            }
        }
        if (object == null) {
            object = new JSONObject();
        }
        if (TextUtils.isEmpty(object.getString("name"))) {
            object.put("name", "order_detail_pay_for_late");
        }
        if (TextUtils.isEmpty(object.getString("url"))) {
            object.put("url", "https://templates.example/pub/order_detail_pay_for_late/1700033541130/order_detail_pay_for_late.zip");
        }
        if (TextUtils.isEmpty(object.getString("version"))) {
            object.put("version", "39");
        }
        return object;
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    public static class ChildViewHolder extends FlexibleViewHolder {

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

}
