/*
 * Keeps no views of its own: the count and the pages come from the shared PagerManager on each
 * call. Each page's main view is moved into the container when ViewPager asks for it and is
 * removed when ViewPager destroys it.
 */
package com.alibaba.lst.pagemanager.pagermanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshBase;
import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshScrollView;

/**
 * Shows each page's main view in a ViewPager. A page view pulled past its header (down) or footer
 * (up) and let go asks its host, through ChangePagerEvent, for the page before or after it.
 */
public class BasePagerAdapter extends PagerAdapter {

    private final PagerManager mPagerManager;

    public BasePagerAdapter(PagerManager pagerManager) {
        mPagerManager = pagerManager;
    }

    @Override
    public int getCount() {
        return mPagerManager.getCount();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = mPagerManager.getPager(position).getMainView();
        if (view instanceof PullToRefreshScrollView) {
            final PullToRefreshScrollView pullView = (PullToRefreshScrollView) view;
            pullView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
                @Override
                public void onRefresh(int mode) {
                    // Mode 1 (pulled past the header) targets the page before, and any other mode
                    // the page after. position is the value captured when the item was
                    // instantiated.
                    int target = mode == 1 ? position - 1 : position + 1;
                    // The first page's header and the last page's footer have no neighbour, e.g.
                    // position 0 gives -1, so those pulls publish nothing.
                    if (target >= 0 && target < getCount()) {
                        EasyRxBus.with(pullView.getContext()).publish(ChangePagerEvent.class, new ChangePagerEvent(target, pullView));
                    }
                }
            });
        }
        // A View can have only one parent, so addView would throw while the view is still attached
        // elsewhere.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The item key returned by instantiateItem is the view itself.
        return view == object;
    }
}
