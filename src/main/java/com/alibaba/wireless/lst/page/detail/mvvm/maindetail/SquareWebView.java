/*
 * A SafeWebView that measures itself as usual and then replaces its height with its measured
 * width, so it always lays out as a square.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.maindetail;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.wireless.widget.layout.SafeWebView;

public class SquareWebView extends SafeWebView {

    public SquareWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // For example, a measured width of 1080 px gives a 1080 by 1080 px view, whatever height
        // the spec allowed.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
