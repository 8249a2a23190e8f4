/*
 * Draws a spinning ring indicator from two stroked arcs over the same rectangle: a faint one and a
 * solid one that together always close a full circle. start runs a repeating ValueAnimator from 0
 * to 360. Its listener stores the angle, counts completed turns in round and invalidates the view.
 * onDraw turns angle and the parity of round into arc positions, so the solid head grows over one
 * turn and shrinks over the next.
 */
package com.alibaba.mmcHmjs.common_ui.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class LoadingView extends View {
    private static final int L_COLOR = 0x20df2211;
    private static final int N_COLOR = 0xffdf2211;

    RectF arcRect;
    int centerX = 0;
    int centerY = 0;
    int innerRadius = 0;
    int viewWidth = 0;
    int viewHeight = 0;
    public int angle = 0;
    int arcOffset;
    public int circleWidth = ScreenUtil.dpToPx(2);
    int round;
    Drawable drawable;
    int radius = 0;
    private Paint mPPaint;
    private Paint mBorderPaint;
    private ValueAnimator animator;

    int borderMargin = 2;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context) {
        super(context);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        viewWidth = w;
        viewHeight = h;
        centerY = h / 2;
        innerRadius = centerX * 6 / 10;
        // The local shadows the field. The arc is inset by half the stroke plus the fixed margin
        // so the stroke, drawn centered on the path, stays inside the view; with a 6 px stroke on
        // a 100x100 view the rect is (5, 5, 95, 95).
        int borderMargin = circleWidth / 2 + this.borderMargin;
        arcRect = new RectF(borderMargin, borderMargin, w - borderMargin, h - borderMargin);
        this.drawable = null;
        radius = centerX - borderMargin;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int step = 20;

        // angle runs 0..360, so offset runs 0..18. On odd rounds it is mirrored to 18 - offset, so
        // the solid arc shrinks back instead of jumping.
        int offset = angle / step;
        if(round % 2 == 1) {
            arcOffset = 18 - offset;
        }else {
            arcOffset = offset;
        }

        Paint borderPaint = getBorderPaint();
        Paint pPaint = getPPaint();

        if (arcRect != null) {
            // Canvas angles start at 3 o'clock, so -90 puts the solid arc's start at 12 o'clock
            // plus angle. The faint arc starts where the solid one ends, and their sweeps add to
            // 360: at angle 100 on an even round the solid arc runs from 10 sweeping 20 and the
            // faint one from 30 sweeping 340.
            canvas.drawArc(arcRect, 15 + angle - 90 + arcOffset, 345 - arcOffset, false, pPaint);
            canvas.drawArc(arcRect, -90 + angle, 15 + arcOffset, false, borderPaint);
        }

    }

    private Paint getPPaint() {
        if (mPPaint == null) {
            mPPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPPaint.setStyle(Paint.Style.STROKE);
            mPPaint.setStrokeCap(Paint.Cap.ROUND);
            mPPaint.setStrokeWidth(circleWidth);
            mPPaint.setColor(L_COLOR);
        }
        return mPPaint;
    }

    private Paint getBorderPaint() {
        if (mBorderPaint == null) {
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeCap(Paint.Cap.ROUND);
            mBorderPaint.setStrokeWidth(circleWidth);
            mBorderPaint.setColor(N_COLOR);
        }
        return mBorderPaint;
    }

    public void start(int duration) {
        // Only the first call builds the animator, so its duration is the one kept; later calls
        // just restart it.
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 360);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(duration);
            animator.setRepeatCount(ValueAnimator.INFINITE);

            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int value;
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    value = (int) animation.getAnimatedValue();
                    // A value below the previous angle means the animation wrapped from 360 back
                    // to 0, which starts a new turn.
                    if(value < angle)
                        round ++;
                    angle = value;
                    invalidate();
                }
            });
        }
        // Cancelling before starting makes every call restart the sweep from 0.
        animator.cancel();
        animator.start();
    }

    public void stop() {
        if (animator != null)
            animator.cancel();
    }
}
