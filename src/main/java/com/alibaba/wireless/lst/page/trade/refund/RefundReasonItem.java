/*
 * Shows one refund reason as a selectable row in a FlexibleAdapter list. Binding paints the text
 * red and sets the radio button on when selected is true, or grey and off when it is false.
 * Tapping the row marks this item selected and publishes an ItemSelected event with the reason
 * over EasyRxBus. Clicking never clears the selected flag of other items.
 */
package com.alibaba.wireless.lst.page.trade.refund;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstRadioButton;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.trade.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class RefundReasonItem extends AbstractFlexibleItem<RefundReasonItem.ViewHolder> {
    public String reason;
    public boolean selected;

    /**
     * Receiver that scopes the event bus; when left null, selection events go to the default bus
     * instead.
     */
    private Object object=null;

    public RefundReasonItem(String reason){
        super();
        this.reason=reason;
    }
    public RefundReasonItem(String reason,Object receiver){
        super();
        this.reason=reason;
        this.object=receiver;
    }

    @Override
    public int hashCode() {
        return reason.hashCode()+(selected?132:844);
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.trade_recycler_item_refund_reason;
    }

    @Override
    public ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        return new ViewHolder(inflated, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
        holder.reasonTv.setText(reason);
        if (selected) {
            holder.reasonTv.setTextColor(holder.reasonTv.getResources().getColor(R.color.color_lst_red));
        } else {
            holder.reasonTv.setTextColor(holder.reasonTv.getResources().getColor(R.color.color_666666));
        }
        holder.selectorButton.setStatus(selected);
        ((View) holder.selectorButton.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Updates the views directly instead of asking the adapter to rebind, so the row
                // changes at once.
                selected = true;
                holder.selectorButton.setStatus(true);
                holder.reasonTv.setTextColor(holder.reasonTv.getResources().getColor(R.color.color_lst_red));

                // Without a receiver the event goes to the shared default bus; with one it goes
                // only to that receiver's bus.
                if(object==null){
                    EasyRxBus.getDefault().publish(ItemSelected.class, new ItemSelected(reason));
                }else{
                    EasyRxBus.with(object).publish(ItemSelected.class, new ItemSelected(reason));
                }

            }
        });
    }

    /**
     * Event payload carrying the tapped reason text to bus subscribers.
     */
    public static class ItemSelected {
        public ItemSelected(String reason) {
            this.reason = reason;
        }

        public String reason;
    }

    /**
     * Looks up the radio button and the text view once, at creation, for reuse on every bind.
     */
    public static class ViewHolder extends FlexibleViewHolder {
        public LstRadioButton selectorButton;
        public TextView reasonTv;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            selectorButton = (LstRadioButton) view.findViewById(R.id.trade_order_refund_reason_item_selector);
            reasonTv = (TextView) view.findViewById(R.id.trade_order_refund_reason_item_tv);
        }
    }
}
