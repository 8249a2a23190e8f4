package com.alibaba.wireless.lst.page.search.mvvm.resultlist;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Waterfall layout of the search result list.
 */
public class LstStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public LstStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }
}
