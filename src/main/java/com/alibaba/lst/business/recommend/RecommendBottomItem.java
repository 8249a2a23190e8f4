/*
 * A footer row for a FlexibleAdapter list that inflates p_recommend_bottom and binds no data, so
 * its look comes wholly from that layout.
 */
package com.alibaba.lst.business.recommend;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.segments.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class RecommendBottomItem extends AbstractFlexibleItem<RecommendBottomItem.ChildViewHolder> {

    /**
     * Any two RecommendBottomItem instances are equal, so the adapter treats every footer as the
     * same item.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RecommendBottomItem;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_recommend_bottom;
    }

    @Override
    public ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildViewHolder(view, adapter);
    }

    /**
     * Left empty because the footer view has nothing to fill in.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {

    }

    public static class ChildViewHolder extends FlexibleViewHolder {

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

        }
    }
}
