/*
 * Shows a divider row whose height and side margins can be set per item. Without them, the layout
 * resource decides the row's look, and binding does nothing since the row has no data.
 */
package com.alibaba.lst.business.items;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.segments.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class MarginLineDividerItem extends AbstractFlexibleItem<MarginLineDividerItem.ChildViewHolder> {

    /**
     * -1 means unset; the no-argument constructor leaves both fields unset.
     */
    private int mHeight = -1;
    private int mMargin = -1;

    public MarginLineDividerItem() {

    }

    public MarginLineDividerItem(int height, int margin) {
        this.mHeight = height;
        this.mMargin = margin;
    }

    /**
     * All instances compare equal, whatever their height or margin.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof MarginLineDividerItem;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_margin_line;
    }

    @Override
    public MarginLineDividerItem.ChildViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        // Both values must be non-negative to take effect. For example, height 2 and margin 16
        // give a full-width row 2 pixels tall with 16-pixel left and right margins and no
        // background; otherwise the layout's own params and background stay.
        if (mMargin >= 0 && mHeight >= 0) {
            ViewGroup.MarginLayoutParams marginLayoutParams= new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,mHeight);
            marginLayoutParams.setMargins(mMargin, 0, mMargin, 0);
            view.setLayoutParams(marginLayoutParams);
            view.setBackground(null);
        }
        return new MarginLineDividerItem.ChildViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MarginLineDividerItem.ChildViewHolder holder, int position, List payloads) {

    }


    static class ChildViewHolder extends FlexibleViewHolder {

        public ChildViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);

        }
    }
}
