/*
 * Shows one selectable PayMoneyItemModel as a titled row with a SwitchX toggle. Binding copies the
 * model's selected flag into the switch and keeps a weak reference to the adapter. A switch
 * request flips the flag, publishes a PromotionChangedEvent on the activity's bus carrying an undo
 * action, and logs a tracker event for two specific item keys. If the undo runs, the flag flips
 * back and the adapter redraws this row.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.lst.business.pojo.PayMoneyItemModel;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.placeorder.R;
import com.alibaba.wireless.lst.page.placeorder.events.PromotionChangedEvent;
import com.alibaba.wireless.lst.page.placeorder.tracker.PlaceOrderTracker;
import com.alibaba.wireless.model.CornerStyleType;
import com.alibaba.wireless.widget.SwitchX;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

public class PromotionActivityItem extends AbstractFlexibleItem<PromotionActivityItem.ChildViewHolder>  implements SwitchX.RequestChangeListener {

    private PayMoneyItemModel mPayMoneyItemModel;

    /**
     * Set on each bind and held weakly so the item does not keep the adapter alive; refresh does
     * nothing if it was never set or has been cleared.
     */
    private WeakReference<FlexibleAdapter> mAdapterReference;

    public CornerStyleType mStyleType;


    static class ChildViewHolder extends FlexibleViewHolder {

        TextView textTitle;
        TextView textSummery;
        SwitchX switchX;
        View dividerView;

        ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            textTitle = (TextView) view.findViewById(R.id.text_title);
            textSummery = (TextView) view.findViewById(R.id.text_summery);
            switchX = (SwitchX) view.findViewById(R.id.switchx);
            dividerView = view.findViewById(R.id.divider);
        }
    }

    public PromotionActivityItem(PayMoneyItemModel payMoneyItemModel,CornerStyleType styleType) {
        this.mPayMoneyItemModel = payMoneyItemModel;
        this.mStyleType = styleType;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ChildViewHolder holder, int position, List payloads) {

        // Storing the adapter here is what later lets revertChange redraw the row, so an item that
        // was never bound cannot be redrawn by an undo.
        mAdapterReference = new WeakReference<FlexibleAdapter>(adapter);

        holder.switchX.setChecked(mPayMoneyItemModel.selected == 1);
        // The item itself receives change requests from whichever switch it is currently bound to.
        holder.switchX.setOnRequestChangeListenerListener(this);
        holder.textTitle.setText(mPayMoneyItemModel.wirelessSelectedTitle);

        holder.textSummery.setText(mPayMoneyItemModel.selectedSummary);

        Context context = holder.itemView.getContext();

        // ALL_CORNER, ONLY_TOP and ONLY_BOTTOM each pick a rounded drawable; any other value,
        // including null, gives a plain white background.
        if(mStyleType == CornerStyleType.ALL_CORNER) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bg));
        }else if(mStyleType == CornerStyleType.ONLY_TOP) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_top_bg));
        }else if(mStyleType == CornerStyleType.ONLY_BOTTOM) {
            holder.itemView.setBackground(ContextCompat.getDrawable(context, R.drawable.card_item_rounded_bottom_bg));
        }else {
            holder.itemView.setBackground(new ColorDrawable(Color.WHITE));
        }

    }

    @Override
    public ChildViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ChildViewHolder(inflated, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_promotion_item;
    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }

    @Override
    public void onRequestChange(SwitchX switchX, boolean isChecked) {
        // Flips selected between 0 and 1 (1 - 1 = 0, 1 - 0 = 1); isChecked is ignored, so the new
        // state comes only from the model.
        mPayMoneyItemModel.selected = 1 - mPayMoneyItemModel.selected;
        // Subscribers receive a Runnable that undoes this toggle and redraws the row if they run
        // it.
        EasyRxBus.with(LstViewUtils.getActivityOrNull(switchX))
        .publish(PromotionChangedEvent.class, new PromotionChangedEvent(new Runnable() {
            @Override
            public void run() {
                revertChange();
            }
        }));

        if("sumFundUsageFee".equals(mPayMoneyItemModel.itemKey)) {
            PlaceOrderTracker.get().onFundUseageClicked();
        } else if("sumLSTCouponFee".equals(mPayMoneyItemModel.itemKey)) {
            PlaceOrderTracker.get().onCouponClicked();
        }

    }

    /**
     * Applies the same 1 - selected flip, so running it once restores the value that the matching
     * request had changed.
     */
    private void revertChange() {
        mPayMoneyItemModel.selected = 1 - mPayMoneyItemModel.selected;
        refresh();
    }

    private void refresh() {
        if(mAdapterReference != null && mAdapterReference.get() != null) {
            // The row's position is looked up at call time, because the item may have moved since
            // it was bound.
            int position = mAdapterReference.get().getGlobalPositionOf(this);
            mAdapterReference.get().notifyItemChanged(position);
        }

    }

}
