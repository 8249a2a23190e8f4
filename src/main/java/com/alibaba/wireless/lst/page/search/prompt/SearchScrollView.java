/*
 * A ScrollView that reports every scroll change to one optional listener, after the default
 * handling has run.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class SearchScrollView extends ScrollView {

    public SearchScrollView(Context context) {
        super(context);
    }

    public SearchScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollListener {
        /**
         * Receives the new and the previous horizontal and vertical scroll offsets.
         */
        void onScroll(int scrollX, int scrollY, int oldx, int oldy);
    }

    private OnScrollListener mOnScrollListener;

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    @Override
    protected void onScrollChanged(int scrollX, int scrollY, int oldx, int oldy) {
        // The superclass runs first, so the listener is called only after the default scroll
        // handling.
        super.onScrollChanged(scrollX, scrollY, oldx, oldy);
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(scrollX, scrollY, oldx, oldy);
        }
    }
}
