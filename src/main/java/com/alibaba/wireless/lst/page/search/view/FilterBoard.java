/*
 * Lays out filter buttons for one SNBusinessResult in a grid with a fixed number of columns. The
 * grid can be collapsed to a set number of rows or expanded to show every value. bind picks the
 * visible slice, notifyDataChanged reuses, adds or recycles FilterButton children to match it, and
 * updateExpandView shows the arrow toggle only when the values exceed one collapsed page. Tapping
 * the toggle flips mIsCollapsing, rebinds and posts a FeatureExpandEvent. Tapping a button posts a
 * FeatureFilterEvent and a FilterWindowEvent on the bus of the top activity.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.mvvm.filter.FilterWindowEvent;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.events.FeatureExpandEvent;
import com.alibaba.wireless.lst.page.search.result.events.FeatureFilterEvent;
import com.alibaba.wireless.util.ActivityInfoProvider;
import com.alibaba.wireless.lst.common.utils.Preconditions;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FilterBoard extends ViewGroup implements View.OnClickListener, FilterButton.OnItemClickedListener {

    private IconicsImageView mExpandView;
    private SNBusinessResult mSNBusinessResult;
    private int mFilterTemplate;

    /**
     * Buttons removed by notifyDataChanged wait here in FIFO order, and onbtainButton hands them
     * out again before it inflates any new ones.
     */
    public Queue<FilterButton> mRecycledChilds = new LinkedList<>();
    private List<SNBusinessResult.SNItem> mDisplayableList = new ArrayList<>();

    /**
     * the "expand" or "collapse" expression to be displayed
     */
    private boolean mIsCollapsing = true;
    /**
     * how many cols this board will display
     */
    private int mColsNumber = 3;
    /**
     * how many rows the collapsed board will display
     */
    private int mCollapseRows = 2;

    /**
     * mColSpan and mRowSpan are the pixels added on each side of a cell, horizontally and
     * vertically. onMeasure overwrites mColSpan when the width is exact and mStretch is off.
     */
    private int mColSpan;
    private int mRowSpan;
    /**
     * When true and the width is exact, children are widened to fill their column instead of the
     * span being recalculated.
     */
    private boolean mStretch = false;

    public FilterBoard(Context context) {
        this(context, null);
    }

    public FilterBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterBoard);
        mColsNumber = a.getInteger(R.styleable.FilterBoard_cols, 3);
        mCollapseRows = a.getInteger(R.styleable.FilterBoard_collapse_rows, 2);
        // The default of 22 is raw pixels, not dp, because getDimensionPixelOffset returns its
        // fallback unchanged.
        mColSpan = a.getDimensionPixelOffset(R.styleable.FilterBoard_col_span, 22);
        mRowSpan = a.getDimensionPixelOffset(R.styleable.FilterBoard_row_span, 22);
        mStretch = a.getBoolean(R.styleable.FilterBoard_stretch, false);
        a.recycle();
    }

    public void setExpandView(IconicsImageView view) {
        mExpandView = view;
        mExpandView.setOnClickListener(this);
        updateExpandView();
    }

    private void updateExpandView() {
        if (mExpandView == null) {
            return;
        }

        // The toggle is needed only when there are more values than one collapsed page holds. With
        // 3 columns and 2 rows it appears from the 7th value on.
        final boolean displayed = mDisplayableList.size() > mColsNumber * mCollapseRows;
        mExpandView.setVisibility(displayed ? VISIBLE : GONE);
        if (displayed) {
            mExpandView.setIcon(new IconicsDrawable(getContext(), mIsCollapsing ? LstIconFont.Icon.lst_arrow_down : LstIconFont.Icon.lst_arrow_up));
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mExpandView) {
            if (mIsCollapsing) {
                expand();
                // The event carries the new state: true after expanding, false after collapsing.
                EasyRxBus.with(ActivityInfoProvider.getInstance().getTopActivityOrNull()).getBus(FeatureExpandEvent.class).onNext(new FeatureExpandEvent(mSNBusinessResult, true));
            } else {
                collapse();
                EasyRxBus.with(ActivityInfoProvider.getInstance().getTopActivityOrNull()).getBus(FeatureExpandEvent.class).onNext(new FeatureExpandEvent(mSNBusinessResult, false));
            }
        }
    }

    @Override
    public void onItemClicked(SNBusinessResult.SNItem item) {
        // With no top activity there is no bus to post on, so the click is ignored. The button's
        // checked state and the item's selected flag have already changed by this point.
        Activity activity = ActivityInfoProvider.getInstance().getTopActivityOrNull();
        if (activity == null) {
            return;
        }

        EasyRxBus.with(activity).getBus(FeatureFilterEvent.class).onNext(new FeatureFilterEvent(mSNBusinessResult, item));
        EasyRxBus.with(activity).getBus(FilterWindowEvent.class).onNext(new FilterWindowEvent(FilterWindowEvent.FILTER_WINDOW_EVENT_REQUESTING));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        final int paddingWidth = r - l - getPaddingLeft() - getPaddingRight();
        // Each column gets an equal share of the inner width. The child sits mColSpan in from its
        // column's left edge, at its measured width.
        final int childWidth = paddingWidth / mColsNumber;


        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);

            // Gives the row and column of child i in row-major order. With 3 columns, i = 4 gives
            // row (4 - 1) / 3 = 1 and column 1.
            final int row = (i - i % mColsNumber) / mColsNumber;
            final int col = i % mColsNumber;

            final int left = (getPaddingLeft() + col * childWidth) + mColSpan;
            // Each row is childHeight plus twice mRowSpan tall, with the child inset by mRowSpan
            // at top and bottom. Row 1 with height 40 and span 22 runs from 106 to 146, before the
            // top padding is added.
            final int top = row * (child.getMeasuredHeight() + mRowSpan * 2) + mRowSpan + getPaddingTop();

            final int right = (getPaddingLeft() + col * childWidth) + mColSpan + child.getMeasuredWidth();
            final int bottom = (row + 1) * (child.getMeasuredHeight() + mRowSpan * 2) - mRowSpan + getPaddingTop();

            child.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Height is always derived from the row count, so an exact height spec is refused with an
        // exception.
        if (heightMode == MeasureSpec.EXACTLY) {
            throw new RuntimeException("FilterBoard measure mode not support MeasureSpec.EXACTLY");
        }

        final int childCount = getChildCount();
        int measuredWidth = 0;
        int measuredHeight = 0;

        if (childCount == 0) {
            measuredWidth = 0;
            measuredHeight = 0;
        } else {
            final View child = getChildAt(0);
            // All children are sized from the first child's layout params, or from its
            // unconstrained measurement when it has none.
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int childWidth;
            int childHeight;
            if (lp != null) {
                childWidth = lp.width;
                childHeight = lp.height;
            } else {
                child.measure(
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                );
                childWidth = child.getMeasuredWidth();
                childHeight = child.getMeasuredHeight();
            }

            if (widthMode == MeasureSpec.EXACTLY) {
                final int width = MeasureSpec.getSize(widthMeasureSpec);
                if (mStretch) {
                    // Stretch keeps mColSpan and widens the children. At 300 px wide, with no
                    // padding, a span of 22 and 3 columns, each child gets (300 - 132) / 3 = 56
                    // px.
                    childWidth = (width - getPaddingLeft() - getPaddingRight() - mColSpan * 2 * mColsNumber) / mColsNumber;
                } else {
                    // Otherwise the child width is kept and the span is recomputed to centre the
                    // child in its column, e.g. (300 / 3 - 80) / 2 = 10 px. onLayout then uses
                    // this new mColSpan.
                    mColSpan = (width / mColsNumber - childWidth) / 2;
                }
                measuredWidth = width;
            } else {
                // With no exact width, the board wraps its columns: each column is a child plus a
                // span on each side.
                measuredWidth = (childWidth + mColSpan * 2) * mColsNumber;
            }

            for (int i = 0; i < getChildCount(); ++i) {
                View child1 = getChildAt(i);
                child1.measure(
                        MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                );

                // Height grows once per row started. For example, 5 children in 3 columns add two
                // rows, at i = 0 and i = 3.
                if (i % mColsNumber == 0) {
                    measuredHeight += childHeight + mRowSpan * 2;
                }
            }

            measuredHeight += getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void bind(SNBusinessResult result) {
        Preconditions.checkNotNull(result);
        Preconditions.checkNotNull(result.getValues());
        // The row count from the result replaces the styled collapse_rows value, so it also
        // decides whether the toggle is visible.
        mCollapseRows = result.getRowCount();
        mSNBusinessResult = result;
        mDisplayableList = result.getValues();
        List<SNBusinessResult.SNItem> list = mDisplayableList;
        if (mIsCollapsing && mDisplayableList.size() > mColsNumber * mCollapseRows) {
            // When collapsed, only the first columns × rows values are shown, e.g. 6 of 8 with 3
            // columns and 2 rows.
            list = mDisplayableList.subList(0, mColsNumber * mCollapseRows);
        }
        notifyDataChanged(list);
    }

    public void notifyDataChanged(List<? extends SNBusinessResult.SNItem> items) {
        final int childCount = getChildCount();
        final int dataCount = items.size();
        for (int i = 0; i < dataCount; ++i) {
            SNBusinessResult.SNItem item = items.get(i);

            FilterButton button;
            // Existing children are rebound in place by index, so a rebind with the same count
            // creates no views.
            if (i < childCount) {
                button = (FilterButton) getChildAt(i);
            } else {
                button = onbtainButton();
                addView(button);
            }

            button.bind(item);
            // The listener is set again on every bind, which covers buttons just taken from the
            // recycle queue.
            button.setOnItemClickedListener(this);
        }

        if (dataCount < childCount) {
            // Trailing children are removed one at a time at index dataCount until only dataCount
            // remain, and each one goes to the recycle queue.
            while (getChildCount() > dataCount) {
                FilterButton button = (FilterButton) getChildAt(dataCount);
                removeView(button);
                mRecycledChilds.offer(button);
            }
        }

        updateExpandView();
    }

    /**
     * show a collapsed board
     */
    public void collapse() {
        mIsCollapsing = true;
        bind(mSNBusinessResult);
    }

    /**
     * show an expanded board
     */
    public void expand() {
        mIsCollapsing = false;
        bind(mSNBusinessResult);
    }

    public void setFilterTemplate(int filterTemplate) {
        mFilterTemplate = filterTemplate;
    }

    /**
     * Recycled buttons keep the background they were inflated with. Only new inflations read
     * mFilterTemplate, and they fall back to the default filter drawable when it is zero.
     */
    private FilterButton onbtainButton() {
        if (mRecycledChilds.size() > 0) {
            return mRecycledChilds.poll();
        } else {
            if (mFilterTemplate == 0) {
                mFilterTemplate = R.drawable.filter_button;
            }
            FilterButton button = (FilterButton) LayoutInflater.from(getContext()).inflate(R.layout.filter_template, this, false);
            button.setBackgroundDrawable(getResources().getDrawable(mFilterTemplate));
            return button;
        }
    }
}
