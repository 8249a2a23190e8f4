/*
 * Flexible-adapter row for one goods entry of a package, showing its image, its name and an "x"
 * followed by quantity and unit. A tap posts a GotoOfferDetailEvent with the bound entry on the
 * event bus of the view's context, which the activity turns into navigation. Equality and hash
 * code delegate to the entry, so rows with equal entries are treated as the same item.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.view.View;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.widget.LstImageView;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.detail.model.OrderEntry;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class DeliverDetailOrderItem extends AbstractFlexibleItem<DeliverDetailOrderItem.ViewHolder> {

    private OrderEntry orderEntry;

    public DeliverDetailOrderItem(OrderEntry orderEntry) {
        this.orderEntry = orderEntry;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // Holders are recycled, so the entry is stored on every bind; this keeps the click
        // listener's event pointing at the row currently shown.
        holder.boundEntry = orderEntry;
        holder.draweeView.setImageUrl(orderEntry.getImage());
        holder.orderName.setText(orderEntry.getProductName());
        // Example: quantity 3 with unit "kg" shows "x3kg".
        holder.orderNum.setText("x" + orderEntry.getQuantity() + orderEntry.getUnit());
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_order_item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return  true;
        // Comparing classes means an instance of a subclass is never equal to one of this class.
        if (o == null || DeliverDetailOrderItem.this.getClass() != o.getClass()) return false;
        DeliverDetailOrderItem orderItem = (DeliverDetailOrderItem) o;
        // Requires a non-null entry, as does hashCode.
        return this.orderEntry.equals(orderItem.orderEntry);
    }

    @Override
    public int hashCode() {
        return this.orderEntry.hashCode();
    }

    class ViewHolder extends FlexibleViewHolder {

        private LstImageView draweeView;
        private TextView orderName;
        private TextView orderNum;
        private OrderEntry boundEntry;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // The listener is set once per holder and reads boundEntry at click time rather than
            // capturing an entry.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The activity subscribes to this event type with its own context in onCreate,
                    // which is how the tap reaches it.
                    EasyRxBus.with(v.getContext())
                            .getBus(GotoOfferDetailEvent.class)
                            .onNext(new GotoOfferDetailEvent(boundEntry));
                }
            });
            draweeView = (LstImageView) view.findViewById(R.id.deliver_detail_order_pic);
            orderName = (TextView) view.findViewById(R.id.deliver_detail_order_name);
            orderNum = (TextView) view.findViewById(R.id.deliver_detail_order_num);

        }

    }
}
