/*
 * Renders the header row for one warehouse group of an order inside a FlexibleAdapter list. The
 * constructor scans the model's operations once and keeps the first logistics operation it finds.
 * bindViewHolder then fills the title, store link, time info, logistics action and divider from
 * the model, clearing or hiding each one whose data is missing. The item itself serves as the
 * click listener for the logistics text, and onClick routes to that operation's URI and reports an
 * analytics event. Equality is by identity, so the adapter treats every instance as a distinct
 * row.
 */
package com.alibaba.wireless.lst.page.trade.items;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.lst.page.trade.R;
import com.alibaba.wireless.lst.page.trade.TradeAnalysis;
import com.alibaba.wireless.lst.page.trade.TradeUtils;
import com.alibaba.wireless.lst.page.trade.model.OperationModel;
import com.alibaba.wireless.lst.page.trade.model.WarehouseOrderModel;
import com.alibaba.wireless.lst.page.trade.orderdetail.OrderDetailActivity;
import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.task.BCPrefetchManager;
import com.alibaba.wireless.lst.common.utils.Preconditions;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class WarehouseHeaderItem extends AbstractFlexibleItem<WarehouseHeaderItem.ChildViewHolder> implements View.OnClickListener {

    private final WarehouseOrderModel mModel;

    /**
     * First operation whose code is "check-logistic" or "check-delivery", or null if there is
     * none; it is assigned only in the constructor.
     */
    private OperationModel mLogisticsModel;

    public WarehouseHeaderItem(WarehouseOrderModel model) {
        // mModel is dereferenced throughout binding with no further null checks, so a non-null
        // model is required here.
        mModel = Preconditions.checkNotNull(model);

        int opLen = CollectionUtils.sizeOf(model.orderOperationVOList);
        // Whichever of the two codes appears first in the list wins: [check-delivery,
        // check-logistic] keeps check-delivery. Null entries are skipped.
        for (int i = 0; i < opLen; i++) {
            OperationModel operation = model.orderOperationVOList.get(i);
            if (operation != null && TextUtils.equals("check-logistic", operation.operationCode)) {
                // 拿到了我们需要的物流信息
                mLogisticsModel = operation;
                break;
            }
            if (operation != null && TextUtils.equals("check-delivery", operation.operationCode)) {
                // 拿到了我们需要的物流信息
                mLogisticsModel = operation;
                break;
            }

        }
    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        if (mLogisticsModel != null) {
            holder.textGotoDelivery.setText(mLogisticsModel.operationName);
            // 可以正常跳转的时候，就搞成红色
            if (mLogisticsModel.buildUri() != null) {
                holder.textGotoDelivery.setTextColor(holder.textGotoDelivery.getResources().getColor(R.color.color_FF5000));
            } else {
                holder.textGotoDelivery.setTextColor(holder.textGotoDelivery.getResources().getColor(R.color.color_666666));
            }

        } else {
            // The label is cleared, but the listener below is still attached; onClick returns
            // early because mLogisticsModel is null.
            holder.textGotoDelivery.setText(null);
        }
        // This is set on every bind because holders are recycled; onClick filters by view id.
        holder.textGotoDelivery.setOnClickListener(this);
        // A null name becomes "", so title.length() is 0 and the spans below start at index 0.
        String title = mModel.warehouseName == null ? "" : mModel.warehouseName;
        if (mModel.isAliDelivery()) {
            // Both spans run from title.length() to the end, styling only the appended suffix: a
            // 3-character title plus the 6-character suffix gives a span over 3..9.
            SpannableString spannableString = new SpannableString(title + "（商家供货）");
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), title.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // sp2px converts 12sp to pixels, which is the unit AbsoluteSizeSpan expects by
            // default.
            spannableString.setSpan(new AbsoluteSizeSpan(Tools.sp2px(12)), title.length(), spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.textWarehouseTitle.setText(spannableString);
        } else {
            holder.textWarehouseTitle.setText(title);
        }

        // tobStoreUrl is used only when the BC deep-mix flag is on; otherwise storeUrl is the
        // fallback. The title and the link text share one listener.
        if (BCPrefetchManager.get().isEnableBCDeepMixIndexPage() && !TextUtils.isEmpty(mModel.tobStoreUrl)) {
            holder.textGotoStoreUrl.setVisibility(View.VISIBLE);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Services.router().to(holder.textGotoStoreUrl.getContext(), Uri.parse(mModel.tobStoreUrl));
                }
            };
            holder.textWarehouseTitle.setOnClickListener(clickListener);
            holder.textGotoStoreUrl.setOnClickListener(clickListener);
        } else if (!TextUtils.isEmpty(mModel.storeUrl)) {
            holder.textGotoStoreUrl.setVisibility(View.VISIBLE);
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Services.router().to(holder.textGotoStoreUrl.getContext(), Uri.parse(mModel.storeUrl));
                }
            };
            holder.textWarehouseTitle.setOnClickListener(clickListener);
            holder.textGotoStoreUrl.setOnClickListener(clickListener);
        } else {
            // Listeners are cleared explicitly because a recycled holder would otherwise keep the
            // previous item's navigation.
            holder.textGotoStoreUrl.setVisibility(View.GONE);
            holder.textGotoStoreUrl.setOnClickListener(null);
            holder.textWarehouseTitle.setOnClickListener(null);
        }

        // The time row is hidden when the text is null or empty.
        if (TextUtils.isEmpty(mModel.warehouseTimeInfo)) {
            holder.textWarehouseTimeInfo.setVisibility(View.GONE);
        } else {
            holder.textWarehouseTimeInfo.setVisibility(View.VISIBLE);
            holder.textWarehouseTimeInfo.setText(mModel.warehouseTimeInfo);
        }
        // Divider visibility follows TradeUtils.isInDetail for this item's view.
        boolean isInDetail = TradeUtils.isInDetail(holder.itemView);
        holder.dividerLine.setVisibility(isInDetail ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.order_layout_warehouse_header;
    }

    @Override
    public boolean equals(Object o) {
        // Identity equality: two items built from the same model are unequal. hashCode is not
        // overridden, so it stays consistent with this.
        return o == this;
    }

    @Override
    public void onClick(View v) {
        // Only the logistics text is handled here; the title and store link use their own
        // listeners set in bindViewHolder.
        if (v.getId() != R.id.text_goto_delivery) {
            return;
        }

        if (mLogisticsModel == null || mLogisticsModel.buildUri() == null) {
            return;
        }
        // buildUri is called again here, producing a fresh Uri from the current URL and params.
        Services.router().to(v.getContext(), mLogisticsModel.buildUri());
        Activity activity = LstViewUtils.getActivityOrNull(v);
        // Evaluates to true only when the hosting activity is an OrderDetailActivity; the
        // analytics call uses it to record where the tap came from.
        boolean fromOrderDetail = activity != null && activity instanceof OrderDetailActivity;
        TradeAnalysis.get().onLogisticsDetail(fromOrderDetail);
    }

    /**
     * Looks up the five child views by id once, from the order_layout_warehouse_header layout.
     */
    public static class ChildViewHolder extends FlexibleViewHolder {

        public TextView textWarehouseTitle;
        public TextView textGotoStoreUrl;
        public TextView textGotoDelivery;
        public TextView textWarehouseTimeInfo;
        public View dividerLine;

        public ChildViewHolder(View itemView, FlexibleAdapter adapter) {
            super(itemView, adapter);
            textWarehouseTitle = (TextView) itemView.findViewById(R.id.text_warehouse_title);
            textGotoStoreUrl = (TextView) itemView.findViewById(R.id.text_goto_store_url);
            textGotoDelivery = (TextView) itemView.findViewById(R.id.text_goto_delivery);
            textWarehouseTimeInfo = (TextView) itemView.findViewById(R.id.text_warehouse_time_info);
            dividerLine = itemView.findViewById(R.id.divider_line);
        }
    }

}
