/*
 * Arranges filter buttons for one SNBusinessResult in a column grid that collapses to a given
 * number of rows or expands to show all values. Gaps sit only between cells, not around them. bind
 * chooses the visible slice, notifyDataChanged reuses, inflates or recycles FilterButton children
 * to match it, and updateExpandView shows the arrow toggle only when the values overflow one
 * collapsed page. The toggle only flips the state and rebinds. A button tap sets fromFilter on the
 * result and posts a FeatureFilterEvent and a FilterWindowEvent on the global EasyRxBus, and
 * setFilter picks the drawable and layout used for later inflations.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.wireless.dpl.iconics.LstIconFont;
import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.easybus.EasyRxBus;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.page.search.mvvm.filter.FilterWindowEvent;
import com.alibaba.wireless.lst.page.search.mvvm.filter.SNBusinessResult;
import com.alibaba.wireless.lst.page.search.result.events.FeatureFilterEvent;
import com.alibaba.wireless.lst.common.utils.Preconditions;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FilterBoardImproved extends ViewGroup implements View.OnClickListener, FilterButton.OnItemClickedListener {

    private IconicsImageView mExpandView;
    private SNBusinessResult mSNBusinessResult;
    /**
     * The background drawable for newly inflated buttons. Whether it matches the default filter
     * drawable decides the fromFilter flag sent with each selection.
     */
    private int mFilterDrawable;
    /**
     * The layout resource inflated into a FilterButton. Zero means the default filter template.
     */
    private int mFilterTemplate;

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

    private int mColSpan;
    private int mRowSpan;

    public FilterBoardImproved(Context context) {
        this(context, null);
    }

    public FilterBoardImproved(Context context, AttributeSet attrs) {
        super(context, attrs);

        setup(context, attrs);
    }

    private void setup(Context context, AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FilterBoard);
        mColsNumber = a.getInteger(R.styleable.FilterBoard_cols, 3);
        mCollapseRows = a.getInteger(R.styleable.FilterBoard_collapse_rows, 2);
        // Both gaps default to 7 dp converted to pixels.
        mColSpan = a.getDimensionPixelOffset(R.styleable.FilterBoard_col_span, UIUtils.dp(getContext(), 7.0F));
        mRowSpan = a.getDimensionPixelOffset(R.styleable.FilterBoard_row_span, UIUtils.dp(getContext(), 7.0F));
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

        // The toggle shows only when the values exceed one collapsed page, e.g. from the 7th value
        // with 3 columns and 2 rows. The down arrow offers expanding and the up arrow collapsing.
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
                // Toggling only rebinds; no bus event is posted.
                expand();
            } else {
                collapse();
            }
        }
    }

    @Override
    public void onItemClicked(SNBusinessResult.SNItem item) {
        // The flag is set on the shared result object right before the result is posted, so
        // subscribers can read whether this board uses the default filter drawable.
        mSNBusinessResult.fromFilter = mFilterDrawable == R.drawable.filter_button;
        EasyRxBus.get(FeatureFilterEvent.class).onNext(new FeatureFilterEvent(mSNBusinessResult, item));
        EasyRxBus.get(FilterWindowEvent.class).onNext(new FilterWindowEvent(FilterWindowEvent.FILTER_WINDOW_EVENT_REQUESTING));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();

        final int paddingWidth = r - l - getPaddingLeft() - getPaddingRight();
        // Columns share the inner width minus the gaps between them. At 300 px with 3 columns and
        // a 15 px gap, each column gets (300 - 30) / 3 = 90 px.
        final int childWidth = (paddingWidth - (mColSpan * (mColsNumber - 1))) / mColsNumber;

        for (int i = 0; i < childCount; ++i) {
            final View child = getChildAt(i);

            final int row = (i - i % mColsNumber) / mColsNumber;
            final int col = i % mColsNumber;

            // Column c starts c × (childWidth + gap) from the left padding. Rows step by child
            // height plus mRowSpan, so no gap comes before the first row.
            final int left = getPaddingLeft() + col * (childWidth + mColSpan);
            final int top = getPaddingTop() + row * (child.getMeasuredHeight() + mRowSpan);
            final int right = getPaddingLeft() + col * (childWidth + mColSpan) + childWidth;
            final int bottom = getPaddingTop() + row * (child.getMeasuredHeight() + mRowSpan) + child.getMeasuredHeight();
            child.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Height comes from the row count, so an exact height spec is rejected with an exception.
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
            // Every child is sized from the first child's layout params, or from its unconstrained
            // measurement when it has none.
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
                // An exact width keeps the child width and spreads the leftover space as gaps. At
                // 300 px with no padding and 3 columns of 90 px, each gap is (300 - 270) / 2 = 15
                // px, which onLayout then uses.
                mColSpan = (width - getPaddingLeft() - getPaddingRight() - childWidth * mColsNumber) / (mColsNumber - 1);
                measuredWidth = width;
            } else {
                // The wrapping width counts one gap fewer than there are columns. For example, 3
                // columns of 90 px with a 15 px gap give 300 px.
                measuredWidth = (childWidth + mColSpan) * mColsNumber - mColSpan;
            }

            for (int i = 0; i < getChildCount(); ++i) {
                View child1 = getChildAt(i);
                child1.measure(
                        MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY)
                );

                if (i % mColsNumber == 0) {
                    // The first row adds only its height, and each later row also adds a gap. For
                    // example, 7 children in 3 columns give h + 2 × (h + mRowSpan).
                    measuredHeight += i > 0 ? childHeight + mRowSpan : childHeight;
                }
            }
        }
        // Padding is added even when there are no children, so an empty board still measures its
        // vertical padding.
        setMeasuredDimension(measuredWidth, measuredHeight + getPaddingTop() + getPaddingBottom());
    }

    public void bind(SNBusinessResult result) {
        Preconditions.checkNotNull(result);
        Preconditions.checkNotNull(result.getValues());
        // The result's row count overrides the styled collapse_rows and sets the point where the
        // toggle appears.
        mCollapseRows = result.getRowCount();
        mSNBusinessResult = result;
        mDisplayableList = result.getValues();
        List<SNBusinessResult.SNItem> list = mDisplayableList;
        if (mIsCollapsing && mDisplayableList.size() > mColsNumber * mCollapseRows) {
            // When collapsed, only the first columns × rows values are bound, e.g. 6 of 8.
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
            // Children are rebound by index, so a rebind with the same count creates no views.
            if (i < childCount) {
                button = (FilterButton) getChildAt(i);
            } else {
                button = onbtainButton();
                addView(button);
            }

            button.bind(item);
            button.setOnItemClickedListener(this);
        }

        if (dataCount < childCount) {
            // Extra trailing children are removed at index dataCount until dataCount remain, and
            // each one is queued for reuse.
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

    public void setFilter(int drawableId, int layoutId) {
        mFilterDrawable = drawableId;
        mFilterTemplate = layoutId;
    }

    /**
     * Recycled buttons are returned as they are, with their old background. Only fresh inflations
     * apply the current drawable and layout, and each defaults when it is zero.
     */
    private FilterButton onbtainButton() {
        if (mRecycledChilds.size() > 0) {
            return mRecycledChilds.poll();
        } else {
            if (mFilterDrawable == 0) {
                mFilterDrawable = R.drawable.filter_button;
            }
            if (mFilterTemplate == 0) {
                mFilterTemplate = R.layout.filter_template;
            }
            FilterButton button = (FilterButton) LayoutInflater.from(getContext()).inflate(mFilterTemplate, this, false);
            button.setBackgroundDrawable(getResources().getDrawable(mFilterDrawable));
            return button;
        }
    }

}
