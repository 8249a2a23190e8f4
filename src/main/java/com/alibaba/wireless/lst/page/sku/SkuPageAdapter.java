/*
 * PagerAdapter over an append-only list of SkuTabView. Each tab's view is built lazily from the
 * activity and cached in the tab's mRoot while it is in the container. Adding a tab notifies the
 * pager so the new page appears.
 */
package com.alibaba.wireless.lst.page.sku;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.taobao.tao.log.TLog;

import java.util.ArrayList;
import java.util.List;

public class SkuPageAdapter extends PagerAdapter {
    /**
     * List order is page order; tabs are only ever appended.
     */
    private List<SkuTabView> tabViews = new ArrayList<>();
    private Activity activity;

    public SkuPageAdapter(Activity activity) {
        this.activity = activity;
    }

    public void addTabView(SkuTabView tabView) {
        TLog.logd("Category", "SkuDialog", "addTabView...");
        tabViews.add(tabView);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tabViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so identity is the match.
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Page title is the tab's prop field.
        return tabViews.get(position).prop;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SkuTabView tabView = tabViews.get(position);
        // A cached mRoot is returned without being added to the container again; only a newly
        // created view is added. A null entry yields null.
        if (tabView != null) {
            View rootView = tabView.mRoot;
            if (rootView == null) {
                rootView = tabView.createView(activity);
                container.addView(rootView);
            }
            return rootView;
        }

        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view and clearing mRoot makes the next instantiateItem rebuild the page
        // from scratch.
        ViewGroup rootView = tabViews.get(position).mRoot;
        if (rootView != null) {
            container.removeView(rootView);
            tabViews.get(position).mRoot = null;
        }
    }
}
