/*
 * A ListView that caps its own height during measuring by replacing the parent's height spec with
 * an AT_MOST spec at a fixed pixel limit. Only the two-argument constructor, the one used when
 * inflating from XML, reads the limit or applies the screen-based default. The other constructors
 * leave the limit at -1, so those lists measure with no cap.
 */
package com.alibaba.wireless.dpl.widgets.filter;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

import com.alibaba.wireless.widget.R;

/**
 * You can set the attribute "maxHeight2" to specify the max height for this ListView.
 * If it is not set, 60% of the screen height is used.
 */

public class LimitMaxHeightListView extends ListView {

    /**
     * -1 means no cap; onMeasure then passes the parent's spec through unchanged.
     */
    private int mMaxHeight = -1;

    public LimitMaxHeightListView(Context context) {
        super(context);
    }

    public LimitMaxHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.LimitMaxHeightListView);
        // Read as a plain integer and used directly as a pixel count in onMeasure.
        mMaxHeight = attributes.getInteger(R.styleable.LimitMaxHeightListView_maxHeight2, -1);
        attributes.recycle();
        if (mMaxHeight == -1) {
            // Example: a display 1920 px tall gives (int) 1152.0 = 1152 px.
            mMaxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        }
    }

    public LimitMaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LimitMaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets the list be shorter than the cap when its rows need less space. The
        // parent's own spec is dropped, so the cap alone sets the limit.
        int actualHeightMeasureSpec = mMaxHeight > -1 ? MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, actualHeightMeasureSpec);
    }
}
