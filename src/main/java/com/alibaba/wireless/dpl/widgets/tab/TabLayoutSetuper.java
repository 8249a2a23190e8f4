/*
 * Fluent helper for a TabLayout whose tab-selection listener is only stored by the builder methods
 * and attached in setup(). viewPager() links the tabs to the pager and stores a listener that
 * moves the pager. tabSelectedListener() overwrites the same field, so whichever of the two is
 * called last wins. setup() requires a listener to have been stored.
 */
package com.alibaba.wireless.dpl.widgets.tab;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.wireless.lst.common.utils.Preconditions;
import com.google.android.material.tabs.TabLayout;

/**
 * tablayout初始化助手
 */
public class TabLayoutSetuper {

    private final TabLayout mTabLayout;

    private TabLayout.OnTabSelectedListener mListener;

    public TabLayoutSetuper(TabLayout tabLayout) {
        mTabLayout = tabLayout;
    }

    public TabLayoutSetuper smooth(boolean smooth) {
        mTabLayout.setSmoothScrollingEnabled(smooth);
        return this;
    }

    public TabLayoutSetuper lstDefault() {
        mTabLayout.setSmoothScrollingEnabled(true);
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        return this;
    }

    /**
     * 设置TAB显示的方式
     *
     * @param tabGravity {@link TabLayout#GRAVITY_CENTER}
     */
    public TabLayoutSetuper tabGravity(int tabGravity) {
        mTabLayout.setTabGravity(tabGravity);
        return this;
    }

    /**
     * 设置viewpager, 如果需要页面切换，必须要设置。
     */
    public TabLayoutSetuper viewPager(final ViewPager viewPager) {
        // A null pager is ignored; no listener is stored then unless one is set separately, and
        // setup() fails its check otherwise.
        if (viewPager != null) {
            mTabLayout.setupWithViewPager(viewPager);
            tabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Selecting a tab scrolls the pager to that tab's index with animation.
                    viewPager.setCurrentItem(tab.getPosition(), true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        }
        return this;
    }

    /**
     * 完成初始化
     */
    public TabLayout setup() {
        checkValid();
        // Replaces any listener the TabLayout had with the stored one.
        mTabLayout.setOnTabSelectedListener(mListener);
        return mTabLayout;
    }

    public TabLayoutSetuper tabSelectedListener(TabLayout.OnTabSelectedListener listener) {

        mListener = listener;

        return this;
    }

    private void checkValid() {
        Preconditions.checkNotNull(mListener);
    }
}
