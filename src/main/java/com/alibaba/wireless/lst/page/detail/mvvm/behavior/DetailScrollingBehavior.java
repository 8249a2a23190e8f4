/*
 * Makes the scrolling content under a CoordinatorLayout measure shorter by the toolbar height than
 * the default scrolling-view measurement would make it.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alibaba.wireless.lst.page.detail.R;
import com.google.android.material.appbar.AppBarLayout;

/**
 * 自定义的ViewBehavior，测量子View时额外扣除toolbar高度
 */
public class DetailScrollingBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * Cached toolbar height in pixels; -1 means it has not been read yet, and it is read from
     * resources on the first measure pass.
     */
    private int mToolBarHeight = -1;

    public DetailScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onMeasureChild(CoordinatorLayout parent,
                                  View child,
                                  int parentWidthMeasureSpec,
                                  int widthUsed,
                                  int parentHeightMeasureSpec,
                                  int heightUsed) {
        if (mToolBarHeight == -1) {
            Context ctx = parent.getContext();
            mToolBarHeight = ctx.getResources().getDimensionPixelOffset(R.dimen.toolbar_height);
        }
        // Counting the toolbar as already-used height takes it out of the space passed to the
        // superclass, e.g. a toolbar_height of 144px leaves the child 144px less than the
        // unchanged call would.
        heightUsed += mToolBarHeight;
        return super.onMeasureChild(parent,
                child,
                parentWidthMeasureSpec,
                widthUsed,
                parentHeightMeasureSpec,
                heightUsed);
    }
}
