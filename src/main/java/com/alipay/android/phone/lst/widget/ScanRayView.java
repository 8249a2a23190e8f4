/*
 * Draws a rectangular scan frame over the view's full bounds and, while the animation runs, a
 * horizontal ray that moves from the top edge to the bottom edge every two seconds and starts
 * over. Each animation frame stores the ray's position as a fraction of the height and redraws.
 */
package com.alipay.android.phone.lst.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Scan frame with a ray that sweeps from top to bottom while the animation runs.
 */
public class ScanRayView extends View {
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mRayFraction;

    public ScanRayView(Context context) {
        this(context, null);
    }

    public ScanRayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths are 2 dp, scaled by the screen density.
        float density = getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(0xFFFFFFFF);
        mRayPaint.setStrokeWidth(2 * density);
        mRayPaint.setColor(0xFF00C853);
    }

    public void startScaleAnimation() {
        // Stops any running animator first, so only one ever updates the ray.
        stopScaleAnimation();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(2000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Holds the latest fraction from 0 to 1, which onDraw turns into the ray's height.
                mRayFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopScaleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
            // Redraws so the ray vanishes at once; onDraw draws it only while an animator exists.
            invalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the endless animation when the view leaves the window, so it does not keep
        // invalidating a detached view.
        stopScaleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, h, mFramePaint);
        if (mAnimator != null) {
            // Example: with a height of 400 and a fraction of 0.25 the ray is drawn at y = 100.
            float y = h * mRayFraction;
            canvas.drawLine(0, y, w, y, mRayPaint);
        }
    }
}
