/*
 * A SuperRecyclerView that can paint a translucent black layer over its whole area. The layer is
 * drawn after the children, so it covers the list. setDimBackground switches the layer on or off
 * and invalidates the view so it repaints.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.malinskiy.superrecyclerview.SuperRecyclerView;

public class DimableRecyclerView extends SuperRecyclerView {

    public DimableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        setWillNotDraw(false);
        mPaint = new Paint();
        // An ARGB value: black with alpha 0x33 out of 0xFF, so the content stays visible beneath
        // the layer.
        mPaint.setColor(0x33000000);
        mRect = new Rect();
    }

    private boolean mDimBackground = false;
    private Paint mPaint;

    private final Rect mRect;

    public void setDimBackground(boolean dimBackground) {
        mDimBackground = dimBackground;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (mDimBackground) {
            mRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
            canvas.drawRect(mRect, mPaint);
        }
    }
}
