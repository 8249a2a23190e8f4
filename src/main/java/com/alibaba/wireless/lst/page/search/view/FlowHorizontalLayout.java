/*
 * Arranges visible children in rows that wrap at the available width, with one spacing value used
 * both between children in a row and between rows. onMeasure runs the wrapping pass to size the
 * view, and onLayout repeats the same pass against the final bounds to place each child, so both
 * must keep the same rules for skipping GONE children and breaking rows.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.lst.common.utils.ScreenUtil;

/**
 * Lays its children out left to right and wraps to a new row when a child no longer fits.
 */
public class FlowHorizontalLayout extends ViewGroup {
    /**
     * Gap in pixels, converted from 10dp once per instance and used both horizontally and
     * vertically.
     */
    private final int mSpacing = ScreenUtil.dpToPx(10);

    public FlowHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // An UNSPECIFIED width gives no limit to wrap at, so every child stays on a single row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test stops a child wider than the row from leaving an empty row before it;
            // such a child takes a row alone. Example with 200px of room, 10px spacing and three
            // 80px children: x goes 0, 90, 180, and the third would need 260, so it wraps to a new
            // row.
            if (x > 0 && !unbounded && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            x += w + mSpacing;
            // x carries a trailing gap after each child, so that gap is subtracted here; in the
            // example above the width used is 170.
            usedWidth = Math.max(usedWidth, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // Height is the top of the last row plus that row's tallest child, plus vertical padding.
        int height = resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same break rule as onMeasure, shifted by the left padding, so rows come out the same
            // when the final width equals the measured one.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
