/*
 * Feeds a list of trace-tool models to a ViewPager, creating a fresh OrderTraceItemView for each
 * page it requests. `setData` replaces the list and notifies the pager. Every page reports
 * POSITION_NONE, so a data change rebuilds all pages instead of reusing stale ones.
 */
package com.alibaba.wireless.lst.page.trade.tracking;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.lst.page.trade.model.OrderGroupTraceToolModel;

import java.util.List;

public class OrderTracePagerAdapter extends PagerAdapter {

    private List<OrderGroupTraceToolModel> mOrderGroupTraceToolList;

    public void setData(List<OrderGroupTraceToolModel> data) {
        mOrderGroupTraceToolList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return CollectionUtils.sizeOf(mOrderGroupTraceToolList);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OrderTraceItemView traceItemView = new OrderTraceItemView(container.getContext());
        traceItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The view reads the entry itself from the shared list, so a position outside the current
        // list leaves an empty card.
        traceItemView.bindData(mOrderGroupTraceToolList, position);
        container.addView(traceItemView);
        return traceItemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no existing page keeps its position, so every page is destroyed and
        // re-instantiated after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
