/*
 * A spacer row that inflates p_recommend_divider and binds nothing. It extends the raw
 * AbstractFlexibleItem, so its holder methods use RecyclerView.ViewHolder rather than their own
 * holder type.
 */
package com.alibaba.lst.business.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.segments.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class RecommendDividerItem extends AbstractFlexibleItem {

    public RecommendDividerItem() {
    }

    /**
     * Every RecommendDividerItem equals every other, so the adapter cannot tell two dividers
     * apart.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RecommendDividerItem;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_recommend_divider;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new RecommendDividerItem.ChildViewHolder(view, adapter);
    }

    /**
     * Empty because the divider has no data to show.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {

    }

    public static class ChildViewHolder extends FlexibleViewHolder {

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

        }
    }
}
