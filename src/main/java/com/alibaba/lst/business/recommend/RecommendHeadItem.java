/*
 * A header row that shows the text given to its constructor, or the recommend_header string
 * resource when that text is null or empty.
 */
package com.alibaba.lst.business.recommend;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.wireless.lst.segments.R;
import com.alibaba.wireless.util.AppUtil;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class RecommendHeadItem extends AbstractFlexibleItem<RecommendHeadItem.ChildViewHolder> {

    private String mHeadText;

    public RecommendHeadItem(String headText) {
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the resource
        // string.
        mHeadText = TextUtils.isEmpty(headText) ? AppUtil.getApplication().getString(R.string.recommend_header) : headText;
    }

    /**
     * Any two headers are equal even when their texts differ, so the adapter sees them as the same
     * item.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof RecommendHeadItem;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.p_recommend_head;
    }

    @Override
    public ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ChildViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ChildViewHolder holder, int position, List payloads) {
        // Sets the text on each bind, so a recycled holder always shows this item's text.
        holder.header.setText(mHeadText);
    }

    public static class ChildViewHolder extends FlexibleViewHolder {

        TextView header;

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            // Resolved once when the holder is created; it is null if the layout has no
            // header_view.
            header = view.findViewById(R.id.header_view);
        }
    }
}
