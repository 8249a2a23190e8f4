/*
 * Builds the pager pages for the order collection screen, one per OrderStateInfo. Each page is an
 * OrderListViewWrapper, either fetched from OrderListAdapterFactory for the hosting activity and
 * state or, when USE_VIEW_POOL is set, taken from the wrapper pool. instantiateItem binds the
 * state, attaches the wrapper's view and returns the wrapper as the page key, and destroyItem
 * detaches that view and returns pooled wrappers.
 */
package com.alibaba.wireless.lst.page.trade.ordercollection;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.wireless.collect.CollectionUtils;
import com.alibaba.wireless.dpl.utils.LstViewUtils;
import com.alibaba.wireless.lst.page.trade.OrderStateInfo;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListAdapterFactory;
import com.alibaba.wireless.lst.page.trade.orderlist.OrderListViewWrapper;

import java.util.List;

public class OrderCollectionPagerAdapter extends PagerAdapter {
    private final List<OrderStateInfo> mOrderStateList;
    /**
     * This static flag is shared by every instance and is read on each instantiate and destroy
     * call.
     */
    public static boolean USE_VIEW_POOL = false;

    public OrderCollectionPagerAdapter(List<OrderStateInfo> orderSateList) {
        mOrderStateList = orderSateList;
    }

    @Override
    public int getCount() {
        return CollectionUtils.sizeOf(mOrderStateList);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The key returned by instantiateItem is the wrapper, so matching compares its view.
        return o == null ? o == view : view == ((OrderListViewWrapper) o).getView();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mOrderStateList.get(position).name;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        OrderListViewWrapper orderListViewWrapper;
        if (USE_VIEW_POOL) {
            orderListViewWrapper = OrderListViewWrapper.obtain(container.getContext());
        } else {
            orderListViewWrapper = OrderListAdapterFactory.getView(LstViewUtils.getActivityOrNull(container), mOrderStateList.get(position));
        }
        // The state is bound before the view is attached, whichever source supplied the wrapper.
        orderListViewWrapper.onBind(mOrderStateList.get(position));
        container.addView(orderListViewWrapper.getView());
        return orderListViewWrapper;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            OrderListViewWrapper orderListViewWrapper = (OrderListViewWrapper) object;
            container.removeView(orderListViewWrapper.getView());
            if (USE_VIEW_POOL) {
                // A wrapper is returned to the pool only after its view has left the container.
                OrderListViewWrapper.recycle(orderListViewWrapper);
            }
        }
    }
}
