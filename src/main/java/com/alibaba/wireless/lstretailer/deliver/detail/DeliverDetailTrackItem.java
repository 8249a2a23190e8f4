/*
 * One row of a shipment's tracking timeline, binding a TrackEntity's action, remark and acceptance
 * time into a holder whose views are looked up once when it is created. The position given to the
 * constructor decides whether the status marker is highlighted, and lastTrackItem hides the
 * divider under the final row. Equality and hash depend only on the TrackEntity, so two items
 * built from equal entities are treated as the same item by the adapter.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.view.View;
import android.widget.TextView;

import com.alibaba.wireless.lstretailer.deliver.R;
import com.alibaba.wireless.lstretailer.deliver.detail.model.TrackEntity;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DeliverDetailTrackItem extends AbstractFlexibleItem<DeliverDetailTrackItem.ViewHolder> {
    private TrackEntity trackEntity;
    private boolean lastTrackItem;
    /**
     * Position fixed by the creator; 0 marks the first row, whose status marker is highlighted.
     */
    private int position;
    public DeliverDetailTrackItem(TrackEntity trackEntity, int position, boolean lastTrackItem) {
        this.trackEntity = trackEntity;
        this.position = position;
        this.lastTrackItem = lastTrackItem;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position,
                               List payloads) {
        holder.state.setText(trackEntity.action);
        holder.remark.setText(trackEntity.getRemark());
        holder.gmtTime.setText(formatDate(trackEntity.getGmtAcceptTime()));
        // Uses the field, not the bind parameter of the same name, so highlighting follows the
        // item rather than the adapter slot.
        if(this.position == 0) {
            // Both branches set the state because holders are reused; without the else, a recycled
            // holder would stay highlighted.
            holder.status.setSelected(true);
        } else {
            holder.status.setSelected(false);
        }
        // Also set in both branches so that a reused holder does not keep a hidden divider from an
        // earlier last row.
        if(lastTrackItem) {
            holder.split.setVisibility(View.GONE);
        } else {
            holder.split.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override public int getLayoutRes() {
        return R.layout.deliver_detail_track_item;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeliverDetailTrackItem that = (DeliverDetailTrackItem)o;

        // Null-safe: two items with null entities are equal.
        return trackEntity != null ? trackEntity.equals(that.trackEntity) : that.trackEntity == null;
    }

    @Override public int hashCode() {
        return trackEntity != null ? trackEntity.hashCode() : 0;
    }

    private String formatDate(long time) {
        // A new formatter on each call uses the device's default time zone and locale; the input
        // is milliseconds since the epoch, so 0 gives 1970-01-01 00:00:00 in UTC.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(new Date(time));
    }

    private boolean isTrackSign(TrackEntity track) {
        return true;
    }

    static class ViewHolder extends FlexibleViewHolder {
        private View view;
        private TextView state;
        private TextView gmtTime;
        private TextView remark;
        private View status;
        private View split;
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            this.view = view;
            // The casts expect these ids to be TextViews in the row layout.
            state = (TextView)view.findViewById(R.id.deliver_detail_order_track_state);
            gmtTime = (TextView)view.findViewById(R.id.deliver_detail_order_track_time);
            remark = (TextView)view.findViewById(R.id.deliver_detail_order_track_des);
            status = view.findViewById(R.id.deliver_detail_order_track_status);
            split = view.findViewById(R.id.deliver_detail_split_line);
        }
    }
}
