/*
 * Sets the spacing around each cell of a staggered grid. Gone views get zero offsets. Full-span
 * rows get nothing added. A cell in span 0 gets a 9dp left and 4.5dp right edge, and a cell in any
 * other span gets the mirror, so two neighbouring cells share a 9dp gutter. Every half-span cell
 * also gets a 9dp top.
 */
package com.alibaba.wireless.lst.page.search.mvvm.resultlist;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zeroing a gone view's offsets keeps hidden rows, such as the adapter's default items,
        // from leaving blank gaps.
        if (view != null && view.getVisibility() == View.GONE) {
            outRect.top = 0;
            outRect.bottom = 0;
            outRect.left = 0;
            outRect.right = 0;
            return;
        }
        // The cast works only under a StaggeredGridLayoutManager; any other layout manager's
        // params throw ClassCastException here.
        StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        // Full-span rows such as the header, footer, empty view and recommendations leave outRect
        // as RecyclerView passed it in.
        if (!params.isFullSpan()) {
            if (params.getSpanIndex() == 0) {
                outRect.left = ScreenUtil.dpToPx(9);
                outRect.right = ScreenUtil.dpToPx(4.5f);
            } else {
                outRect.left = ScreenUtil.dpToPx(4.5f);
                outRect.right = ScreenUtil.dpToPx(9);
            }
            outRect.top = ScreenUtil.dpToPx(9);
        }
    }
}
