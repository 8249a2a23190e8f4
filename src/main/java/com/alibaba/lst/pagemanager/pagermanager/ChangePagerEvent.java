package com.alibaba.lst.pagemanager.pagermanager;

import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshScrollView;

/**
 * Asks the pager's host to jump to page mTarget and show mView from its top.
 */
public class ChangePagerEvent {

    public int mTarget;
    public PullToRefreshScrollView mView;

    public ChangePagerEvent(int target, PullToRefreshScrollView view) {
        mTarget = target;
        mView = view;
    }
}
