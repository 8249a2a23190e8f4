/*
 * Adds a static divider row to a FlexibleAdapter list. The layout supplies all the content, so the
 * view holder is a bare ViewHolder and binding does nothing. Equality is identity, so each divider
 * instance is a separate item to the adapter.
 */
package com.alibaba.wireless.lst.page.placeorder.items;

import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.placeorder.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.List;

public class SectionDividerItem extends AbstractFlexibleItem {
    @Override
    public int getLayoutRes() {
        return R.layout.layout_section_divider;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View inflated, FlexibleAdapter adapter) {
        // An anonymous subclass is required because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(inflated) {
        };
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {

    }

    @Override
    public boolean equals(Object o) {
        return o == this;
    }
}
