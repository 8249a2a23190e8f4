/*
 * checkExposeView walks the registered views and tags each one that has newly come into view, so
 * the listener hears of it only once. The caller decides when to check. Nothing happens until both
 * the list and the listener are set.
 */
package com.alibaba.wireless.lst.page.detail;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.alibaba.wireless.widget.pulltorefresh.PullToRefreshScrollView;

import java.util.List;

/**
 * Page scroll view that reports each registered view once, the first time it shows on screen.
 * setViewUnexposed makes a view report again.
 */
public class ExposePullToRefreshScrollView extends PullToRefreshScrollView {

    public interface OnViewExposeListener {
        void onExpose(View view);
    }

    private List<View> mExposeViews;
    private OnViewExposeListener mOnViewExposeListener;

    public ExposePullToRefreshScrollView(Context context, int mode) {
        super(context, mode);
    }

    public void setExposeViewList(List<View> views) {
        mExposeViews = views;
    }

    public void setOnViewExposeListener(OnViewExposeListener listener) {
        mOnViewExposeListener = listener;
    }

    public static void setViewUnexposed(View view) {
        view.setTag(R.id.detail_view_exposed, null);
    }

    public void checkExposeView() {
        if (mExposeViews == null || mOnViewExposeListener == null) {
            return;
        }
        // One Rect is reused for every view, since only the boolean result of getGlobalVisibleRect
        // is used.
        Rect rect = new Rect();
        for (View view : mExposeViews) {
            // A view counts as exposed when it and its ancestors are visible and part of it lies
            // in the visible screen area. The tag is set before the callback, so a check run from
            // inside the callback does not report the view twice.
            if (view.getTag(R.id.detail_view_exposed) == null && view.isShown() && view.getGlobalVisibleRect(rect)) {
                view.setTag(R.id.detail_view_exposed, Boolean.TRUE);
                mOnViewExposeListener.onExpose(view);
            }
        }
    }
}
