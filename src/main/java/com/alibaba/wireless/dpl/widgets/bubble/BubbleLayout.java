package com.alibaba.wireless.dpl.widgets.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Tip bubble: a rounded box with a small triangle on its top edge pointing at an anchor. The
 * triangle sits at the horizontal centre, moved by the triangle offset (pixels, positive right).
 */
public class BubbleLayout extends FrameLayout {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final float mTriangle;
    private int mTriangleOffset;

    public BubbleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTriangle = 6 * getResources().getDisplayMetrics().density;
        mPaint.setColor(0xFFFF7300);
        setWillNotDraw(false);
        setPadding(getPaddingLeft(), getPaddingTop() + (int) mTriangle, getPaddingRight(), getPaddingBottom());
    }

    public void setTriangleOffset(int offset) {
        mTriangleOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tip = getWidth() / 2f + mTriangleOffset;
        mPath.reset();
        mPath.moveTo(tip, 0);
        mPath.lineTo(tip + mTriangle, mTriangle);
        mPath.lineTo(tip - mTriangle, mTriangle);
        mPath.close();
        mPath.addRoundRect(new RectF(0, mTriangle, getWidth(), getHeight()), mTriangle, mTriangle, Path.Direction.CW);
        canvas.drawPath(mPath, mPaint);
    }
}
