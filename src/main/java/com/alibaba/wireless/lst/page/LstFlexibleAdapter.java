/*
 * Passes its constructors straight to FlexibleAdapter and changes only recycling: a recycled view
 * is made visible again while sticky headers are on.
 */
package com.alibaba.wireless.lst.page;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import java.util.List;

public class LstFlexibleAdapter<T> extends FlexibleAdapter {
    public LstFlexibleAdapter(List items) {
        super(items);
    }

    public LstFlexibleAdapter(List items, Object listeners) {
        super(items, listeners);
    }

    public LstFlexibleAdapter(List items, Object listeners, boolean stableIds) {
        super(items, listeners, stableIds);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder viewHolder) {
        // 粘性头部开启时，恢复被回收视图的可见性
        if (areHeadersSticky()) {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }

        // Visibility is reset before the superclass recycles the holder, so the holder goes back
        // to the pool already visible.
        super.onViewRecycled(viewHolder);
    }
}
