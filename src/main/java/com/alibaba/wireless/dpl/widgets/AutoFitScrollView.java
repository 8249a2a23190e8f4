/*
 * ScrollView whose height is capped by a maximum read from the scrollViewMaxHeight attribute: it
 * wraps shorter content and scrolls once the content exceeds the cap.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.alibaba.wireless.widget.R;

public class AutoFitScrollView extends ScrollView {
    /**
     * Fallback cap in pixels, used when the attribute is absent from the supplied attributes.
     */
    private static final int defaultHeight = 279;
    private int maxHeight;

    public AutoFitScrollView(Context context) {
        super(context);
    }

    public AutoFitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public AutoFitScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AutoFitScrollView);
            maxHeight = array.getDimensionPixelSize(R.styleable.AutoFitScrollView_scrollViewMaxHeight,
                    defaultHeight);
            array.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Replaces the parent's height constraint with AT_MOST maxHeight. The view can shrink to
        // its content but never grows past maxHeight, even if the parent offers more space or asks
        // for an exact height.
        int finalHeightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, finalHeightMeasureSpec);
    }
}
