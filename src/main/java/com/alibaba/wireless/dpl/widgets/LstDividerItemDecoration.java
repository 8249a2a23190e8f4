/*
 * Reserves the divider's intrinsic height under every item and, in onDraw, paints the divider into
 * that gap between the list's paddings moved in by the two margins. With no drawable, the
 * decoration adds no space and draws nothing.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider drawable between the rows of a vertical list, inset by left and right margins.
 */
public class LstDividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable mDivider;
    private int mMarginLeft;
    private int mMarginRight;

    /**
     * orientation is kept for the callers' form; the divider goes between rows.
     */
    public LstDividerItemDecoration(Context context, int orientation) {
    }

    public void setDrawable(Drawable drawable) {
        mDivider = drawable;
    }

    public void setMaginLeft(int marginLeft) {
        mMarginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The last item gets the gap too, so the list ends with a divider.
        outRect.set(0, 0, 0, mDivider == null ? 0 : mDivider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        // Example: width 1080, paddings 0, left margin 32 and right margin 16 draw from x 32 to
        // 1064.
        int left = parent.getPaddingLeft() + mMarginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - mMarginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The gap starts after the bottom margin; child bottom 200, margin 8 and height 2 draw
            // from 208 to 210.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(canvas);
        }
    }
}
