/*
 * Base flexible-adapter item for static rows in the tracking list, such as the head, empty,
 * loading and error rows. Subclasses only replace getLayoutRes; equality and hash derive from that
 * layout, so two instances of the same subclass compare equal and rows with different layouts do
 * not.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lstretailer.deliver.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class DeliverDetailTrackHeadItem extends AbstractFlexibleItem {
    /**
     * Any head item or subclass with the same layout resource counts as equal, regardless of its
     * concrete class.
     */
    @Override public boolean equals(Object o) {
        if(o == null) {
            return false;
        }
        if(!(o instanceof DeliverDetailTrackHeadItem)) {
            return false;
        }
        return ((DeliverDetailTrackHeadItem)o).getLayoutRes() == getLayoutRes();
    }

    /**
     * Consistent with equals because both use only the layout resource.
     */
    @Override public int hashCode() {
        return getLayoutRes();
    }

    @Override
    public int getLayoutRes() {
        return R.layout.deliver_detail_track_head_item;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    /**
     * Only wraps the inflated view; these rows hold no views to look up.
     */
    class ViewHolder extends FlexibleViewHolder {
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }

    /**
     * Nothing to bind: the row's content comes entirely from its layout.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {

    }
}
