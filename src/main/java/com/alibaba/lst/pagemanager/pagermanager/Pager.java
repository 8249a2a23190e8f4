package com.alibaba.lst.pagemanager.pagermanager;

import android.content.Context;
import android.view.View;

/**
 * One page of a PagerManager: its view, its tab title and key. onStart runs each time the page
 * becomes the current one, onStop when another page does.
 */
public abstract class Pager<T> {

    protected Context mContext;

    public Pager(Context context) {
        mContext = context;
    }

    public abstract View getMainView();

    public abstract String getTitle();

    public abstract String getKey();

    public void onStart() {
    }

    public void onStop() {
    }
}
