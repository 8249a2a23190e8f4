package com.alibaba.lst.pagemanager.pagermanager;

import androidx.viewpager.widget.ViewPager;

/**
 * Makes the swiped-to page the current one of the manager.
 */
public class MyOnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final PagerManager mPagerManager;

    public MyOnPageChangeListener(PagerManager pagerManager) {
        mPagerManager = pagerManager;
    }

    @Override
    public void onPageSelected(int position) {
        mPagerManager.setCurrentPage(position);
    }
}
