package com.alibaba.lst.pagemanager.pagermanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

/**
 * Shows each page's main view in a ViewPager.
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
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mPagerManager.getPager(position).getMainView();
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
        return view == object;
    }
}
