package com.alibaba.lst.pagemanager.pagermanager;

import java.util.List;

/**
 * Holds the pages (the list may be filled later) and which one is current.
 */
public class PagerManager {

    private final List<Pager> mPagers;
    private int mCurrent = -1;

    public PagerManager(List<Pager> pagers) {
        mPagers = pagers;
    }

    public int getCount() {
        return mPagers.size();
    }

    public Pager getPager(int position) {
        return mPagers.get(position);
    }

    /**
     * Makes the page at position current: the old one is stopped, the new one started.
     */
    public void setCurrentPage(int position) {
        if (position == mCurrent || position < 0 || position >= mPagers.size()) {
            return;
        }
        if (mCurrent >= 0 && mCurrent < mPagers.size()) {
            mPagers.get(mCurrent).onStop();
        }
        mCurrent = position;
        mPagers.get(position).onStart();
    }

    public void showPage(int position) {
        setCurrentPage(position);
    }
}
