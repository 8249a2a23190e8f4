/*
 * Watches a list of child views and calls the listener once per view, the first time it is laid
 * out or scrolled into sight. The checks run after every scroll and layout pass, and the set of
 * reported views lives as long as the scroll view.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A ScrollView that reports each watched view the first time it comes into sight.
 */
public class ExposeScrollView extends ScrollView {

    public interface OnViewExposeListener {
        void onExpose(View view);
    }

    private List<View> mExposeViews;
    private OnViewExposeListener mListener;
    /**
     * Views already reported; never cleared, so a view is reported at most once even if it leaves
     * and comes back.
     */
    private final Set<View> mExposed = new HashSet<View>();

    public ExposeScrollView(Context context) {
        super(context);
    }

    public ExposeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setExposeViewList(List<View> views) {
        mExposeViews = views;
    }

    public void setOnViewExposeListener(OnViewExposeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkExpose();
    }

    /**
     * Checking after layout also catches views that are visible at once, before any scroll.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        checkExpose();
    }

    private void checkExpose() {
        // Does nothing until both the list and the listener are set.
        if (mExposeViews == null || mListener == null) {
            return;
        }
        Rect rect = new Rect();
        // Walks a copy of the list, so the listener may change the list during onExpose.
        for (View view : mExposeViews.toArray(new View[0])) {
            // isShown needs the view and all its ancestors to be visible, and getLocalVisibleRect
            // is true when any part of the view is on screen.
            if (view != null && !mExposed.contains(view) && view.isShown() && view.getLocalVisibleRect(rect)) {
                mExposed.add(view);
                mListener.onExpose(view);
            }
        }
    }
}
