/*
 * A list row that shows a static loading tip while recommendations load. It has no data, so
 * binding does nothing. Equality is by identity, so the presenter can add one instance and later
 * remove exactly that one.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanempty;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.wireless.lst.page.barcodecargo.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

public class ScanBarcodeProgressItem extends AbstractFlexibleItem<RecyclerView.ViewHolder> {

    @Override
    public int getLayoutRes() {
        return R.layout.layout_scan_ma_recommend_tip;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    /**
     * The layout is static, so there is nothing to bind.
     */
    @Override
    public void bindViewHolder(FlexibleAdapter adapter, RecyclerView.ViewHolder holder, int position, List payloads) {

    }

    @Override
    public boolean equals(Object obj) {
        return obj == this;
    }

    class ViewHolder extends FlexibleViewHolder {
        public ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
        }
    }
}
