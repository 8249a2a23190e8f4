/*
 * Hosts a dynamic content block at the top of the order list, filtered by an order status. All
 * work happens when the view holder is created. The TinyLinearComponent is filled from the
 * orderlist-topresource-tpls templates, using the status as a query argument and the top
 * activity's hash code when an activity is present. bindViewHolder does nothing, so a recycled
 * holder keeps the content built for whichever item created it.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lst.components.common.TinyLinearComponent;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.util.ActivityInfoProvider;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class OrderFavoriteListItem extends AbstractFlexibleItem<OrderFavoriteListItem.ChildViewHolder> {

    /**
     * Sent as queryArgs.status and read only in createViewHolder, so changing it later has no
     * effect on an existing holder.
     */
    public String status;

    public OrderFavoriteListItem(String status) {
        this.status = status;
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        View view = inflated;
        ChildViewHolder childViewHolder = new ChildViewHolder(view, adapter);

        TinyLinearComponent tinyLinearComponent = childViewHolder.tinyLinearComponent;
        Activity currentActivity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        JSONObject params = new JSONObject();
        // With no activity on top, params simply omits currentPageHashCode and still carries
        // queryArgs.
        if (currentActivity != null) {
            params.put("currentPageHashCode", currentActivity.hashCode());
        }
        JSONObject queryArgs = new JSONObject();
        queryArgs.put("status", status);
        params.put("queryArgs", queryArgs);
        tinyLinearComponent.addContentViews("orderlist-topresource-tpls", params);
        return childViewHolder;
    }

    static class ChildViewHolder extends FlexibleViewHolder {
        TinyLinearComponent tinyLinearComponent;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            tinyLinearComponent = view.findViewById(R.id.id_lst_order_list_top);
        }
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_order_favorite_list;
    }

    /**
     * Empty because content is loaded once per holder in createViewHolder.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, OrderFavoriteListItem.ChildViewHolder holder, int position, List payloads) {

    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }
}
