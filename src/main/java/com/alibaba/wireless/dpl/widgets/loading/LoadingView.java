/*
 * A spinning loading ring drawn as two arcs on one circle: a solid short arc leads and a faint arc
 * fills the rest of the turn. A ValueAnimator moves the angle from 0 to 360 over and over and
 * redraws on each step. A turn counter flips between a growing and a shrinking leading arc.
 * onSizeChanged builds the arc bounds that onDraw needs, so nothing draws before the first layout.
 * Call start(millis) to spin and stop() to cancel.
 */
package com.alibaba.wireless.dpl.widgets.loading;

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

    int centerX = 0;
    int centerY = 0;
    int innerRadius = 0;
    int viewWidth = 0;
    int viewHeight = 0;
    public int angle = 0;
    /**
     * Read when the paints are first built and in onSizeChanged, so change it before the view is
     * laid out or drawn.
     */
    public int circleWidth = ScreenUtil.dpToPx(2);

    /**
     * Counts completed turns. The animator listener increases it on each wrap, and its parity
     * picks whether the leading arc grows or shrinks.
     */
    int round;

    int radius = 0;
    private Paint mPPaint;
    private Paint mBorderPaint;

    private static final int N_COLOR = 0xffff5000;
    private static final int L_COLOR = 0x20ff5000;

    RectF arcRect;
    int sweepAlpha;
    /**
     * Extra pixels between the stroke's outer edge and the view bounds.
     */
    int strokeInset = 2;
    Drawable drawable;

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 获取圆心的x坐标
        centerX = w / 2;
        viewWidth = w;
        viewHeight = h;
        centerY = h / 2;
        innerRadius = centerX * 6 / 10;

        // Half the stroke plus the inset keeps the round-capped stroke inside the view. Example:
        // circleWidth 3 gives 3/2 + 2 = 3, so a 60x60 view uses a rect from (3,3) to (57,57).
        int offset = (int) (circleWidth / 2 + strokeInset);
        arcRect = new RectF(offset, offset, w - offset, h - offset);
        drawable = null;

        radius = centerX - offset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // angle/20 maps 0..360 to 0..18 extra degrees for the leading arc.
        int level = angle / 20;
        // Even turns grow 0 to 18 and odd turns shrink 18 to 0. The value matches at each wrap (18
        // then 18, 0 then 0), so the arc does not jump.
        if (round % 2 == 1) {
            sweepAlpha = 18 - level;
        } else {
            sweepAlpha = level;
        }

        Paint nPaint = getBorderPaint();
        Paint lPaint = getPPaint();
        // Null until the first size change, so nothing is drawn before layout.
        if (arcRect != null) {
            // -90 moves canvas angle 0 from three o'clock to twelve. The two sweeps always total
            // 360 (15+s plus 345-s). Example: angle 180 on an even turn gives s=9: a solid arc
            // from 90 sweeping 24 and a faint one from 114 sweeping 336.
            canvas.drawArc(arcRect, angle - 90 + 15 + sweepAlpha,
                345 - sweepAlpha, false, lPaint);
            // Drawn second so the solid arc sits on top of the faint one.
            canvas.drawArc(arcRect, angle - 90, 15 + sweepAlpha, false, nPaint);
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

    private ValueAnimator animator;

    public void start(int millis) {
        // Built once: only the first call's millis sets the duration, and later calls reuse it.
        if (animator == null) {
            animator = ValueAnimator.ofInt(0, 360);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(millis);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                int newAngle;

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    newAngle = (Integer) animation.getAnimatedValue();
                    // With infinite repeat the value restarts near 0, below the last angle, which
                    // marks the end of a turn.
                    if (newAngle < angle) {
                        round++;
                    }
                    angle = newAngle;
                    invalidate();
                }
            });
        }
        // Cancel first so a repeated start restarts from 0 and does not run a second animation.
        animator.cancel();
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
