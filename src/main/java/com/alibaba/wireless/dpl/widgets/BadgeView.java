/*
 * TextView that renders a count badge, a free-text label or a small dot on a self-drawn rounded
 * background. The background drawable paints with the shared mPaint and delegates its outline to
 * the current BadgeShape, which setNum, setBadgeText and showRedDot each replace. setNum formats
 * the number and sets visibility, while showRedDot takes effect only when no positive count is
 * set. onMeasure keeps the badge at least as wide as it is tall, and shrinks it to the dot square
 * while the dot is shown. mHideFromOuter lets a caller keep the badge hidden across later count
 * updates.
 */
package com.alibaba.wireless.dpl.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;
import com.alibaba.wireless.widget.R;

/**
 * 继承自TextView，weight为圆角矩形，高度尽量小，做成红点类型
 *
 */
public class BadgeView extends AppCompatTextView {

    /**
     * Fill paint shared with BackgroundDrawable, so changing its color recolors the badge
     * background.
     */
    private final Paint mPaint = new Paint();
    private int mNum;
    private BadgeShape mShape;
    private boolean mShowRedDot;
    /**
     * Dot side length, 6dp converted to pixels, also used as the minimum size. It is computed when
     * instance fields initialize, after the superclass constructor has run.
     */
    private final float DOTHEIGHT = dipToPixels(6);
    private boolean mHideFromOuter = false;

    /**
     * Draws nothing until a shape is set, and ignores alpha and color filters.
     */
    private class BackgroundDrawable extends Drawable {
        private final Paint mPaint;

        public BackgroundDrawable(Paint paint) {
            mPaint = paint;
        }

        @Override
        public void draw(Canvas canvas) {
            if (null != mShape) {
                mShape.draw(canvas, this);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }

    public enum BadgeShape {
        Round(30),
        Rect(5),
        /**
         * Draws a white rounded rectangle across the full bounds, then the badge fill inset by one
         * pixel on each side, leaving a one-pixel white rim. Its paint belongs to the enum
         * constant and is shared by every badge using this shape.
         */
        WhiteStrokeRound(30) {
            private Paint mWhiteStrokePaint = new Paint();

            @Override
            public void draw(Canvas canvas, BackgroundDrawable drawable) {
                mWhiteStrokePaint.setColor(AppUtil.getApplication().getResources().getColor(R.color.white));
                int width = canvas.getWidth();
                Rect clipBounds = drawable.getBounds();
                RectF rectF = new RectF(clipBounds);
                mWhiteStrokePaint.setAntiAlias(true);
                mWhiteStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRoundRect(rectF, mRadius, mRadius, mWhiteStrokePaint);

                RectF insetRect = new RectF(clipBounds);
                insetRect.left = rectF.left + 1;
                insetRect.top = rectF.top + 1;
                insetRect.bottom = rectF.bottom - 1;
                insetRect.right = rectF.right - 1;
                canvas.drawRoundRect(insetRect, mRadius, mRadius, drawable.mPaint);
            }
        };

        /**
         * Corner radius in pixels, passed directly to drawRoundRect.
         */
        int mRadius;

        private BadgeShape(int radius) {
            mRadius = radius;
        }

        public void draw(Canvas canvas, BackgroundDrawable drawable) {
            int width = canvas.getWidth();
            Rect clipBounds = drawable.getBounds();
            RectF rectF = new RectF(clipBounds);
            canvas.drawRoundRect(rectF, mRadius, mRadius, drawable.mPaint);
        }
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Fixed opaque fill color, with the text drawn in white over it.
        mPaint.setColor((int) 0xFFFF4D00);
        setTextColor(Color.WHITE);
        mPaint.setAntiAlias(true);
        this.setBackgroundDrawable(new BackgroundDrawable(mPaint));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
        int defaultNum = a.getInteger(R.styleable.BadgeView_num, 0);
        setGravity(Gravity.CENTER);

        setTypeface(null, Typeface.BOLD);
        a.recycle();

        // Starts from the num attribute, so a badge without that attribute begins GONE with text
        // "0".
        setNum(defaultNum);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context) {
        this(context, null, 0);
    }

    public void setNum(int num, boolean showRedDot) {
        setNum(num, showRedDot, BadgeShape.Round);
    }

    public void setNum(int num, boolean showRedDot, BadgeShape badgeShape) {
        this.setNum(num, badgeShape);
        this.showRedDot(showRedDot, badgeShape);
    }

    public void setBadgeText(String text) {
        setBadgeText(text, BadgeShape.Rect, 2);
    }

    public void setBadgeText(String text, float padding) {
        setBadgeText(text, BadgeShape.Rect, padding);
    }

    /**
     * Shows text regardless of any count and clears the dot flag. Padding is given in dp and
     * applied equally on all four sides.
     */
    public void setBadgeText(String text, BadgeShape shape, float padding) {
        mShowRedDot = false;
        setVisibility(View.VISIBLE);
        mShape = shape;
        final int pad = (int) dipToPixels(padding);
        setPadding(pad, pad, pad, pad);
        setText(text);
    }

    /**
     * A positive count takes priority, so the call is ignored while mNum > 0. Otherwise the text
     * is cleared, the view is sized to a DOTHEIGHT square, and it is shown or hidden by the flag;
     * onMeasure repeats the dot size on later layouts.
     */
    public void showRedDot(boolean show, BadgeShape shape) {
        if (mNum > 0) {
            return;
        }
        mShape = shape;
        mShowRedDot = show;
        setText("");
        setMeasuredDimension((int) (DOTHEIGHT), (int) (DOTHEIGHT));
        setVisibility(mShowRedDot ? View.VISIBLE : View.GONE);
    }

    public void showRedDot(boolean show) {
        showRedDot(show, BadgeShape.Round);
    }

    public void setNum(int num) {
        setNum(num, BadgeShape.Round);
    }

    /**
     * Counts above 1000 display "999+". Counts of 100 or more get 4dp horizontal padding and
     * smaller counts 2dp, with 2dp vertical padding throughout. The badge is visible only for a
     * positive count, and stays GONE while mHideFromOuter is set. For example, 42 gives the text
     * "42" with 2dp padding, and 0 or a negative count hides the badge.
     */
    public void setNum(int num, BadgeShape shape) {
        mNum = num;
        mShape = shape;
        String text = "1";
        int verticalPadding = ScreenUtil.dpToPx(2);
        int horizontalPadding = ScreenUtil.dpToPx(2);
        if (num > 1000) {
            text = "999+";
            //999+
        } else {
            text = String.valueOf(num);
            if (num < 100) {
                //<100
                horizontalPadding = verticalPadding = ScreenUtil.dpToPx(2);

            } else {
                //>99
                verticalPadding = ScreenUtil.dpToPx(2);
                horizontalPadding = ScreenUtil.dpToPx(4);

            }


        }
        setVisibility(mNum > 0 ? View.VISIBLE : View.GONE);
        if (mHideFromOuter) {
            setVisibility(View.GONE);
        }
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        setText(text);
    }

    public float dipToPixels(float dip) {
        Resources r = getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return (int) (DOTHEIGHT);
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return (int) (DOTHEIGHT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with UNSPECIFIED modes lets the text take its natural size, whatever limits
        // the parent imposes.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // If the badge measured narrower than it is tall, it is remeasured as a square of its
        // height, so a single-digit badge is not narrower than it is tall.
        if (getMeasuredWidth() != 0 && getMeasuredWidth() - getMeasuredHeight() < 0) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // With no positive count and the dot enabled, the final size is forced to the dot square,
        // whatever size the text measured.
        if (mNum <= 0 && mShowRedDot) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (DOTHEIGHT), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (DOTHEIGHT), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Setting true does not hide the badge immediately; it takes effect on the next setNum.
     * Setting false restores visibility from the current count.
     */
    public void setHideFromOuter(boolean hideFromOuter) {
        mHideFromOuter = hideFromOuter;
        if (!hideFromOuter) {
            setVisibility(mNum > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
