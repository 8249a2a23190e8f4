/*
 * Shows a small badge as a text view: a count, a short text label or a bare dot, drawn over a
 * rounded background whose shape comes from BadgeShape. The background is a BackgroundDrawable
 * that shares the view's paint and asks the current mShape to draw into its bounds, so any setter
 * that changes mShape changes the next draw. setNum, setBadgeText and showRedDot each set text,
 * padding, shape and visibility. onMeasure then sizes the view from its text, widens it to at
 * least a square, and forces a fixed dot size in dot mode.
 */
package com.alibaba.wireless.lst.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.appcompat.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.alibaba.wireless.lst.common.R;
import com.alibaba.wireless.lst.common.utils.AppInfo;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class BadgeView extends AppCompatTextView {

    /**
     * Each constant carries a corner radius in pixels, passed straight to drawRoundRect without
     * density scaling; Round and Rect both draw through the default draw method below.
     */
    public enum BadgeShape {
        Round(30), Rect(5),
        /**
         * Draws a 1-pixel white ring: a white rounded rect over the full bounds, then the badge
         * paint inset by one pixel on each side, with the same radius for both.
         */
        WhiteStrokeRound(30) {
            // One paint per enum constant, so every badge using this shape shares it; its colour
            // is reset from the application's resources on each draw.
            private Paint mWhiteStrokePaint = new Paint();

            @Override
            public void draw(Canvas canvas, BackgroundDrawable backgroundDrawable) {
                mWhiteStrokePaint.setColor(AppInfo.INSTANCE.application().getResources().getColor(R.color.white));
                canvas.getWidth();
                Rect rect = backgroundDrawable.getBounds();
                RectF rectF = new RectF(rect);

                mWhiteStrokePaint.setAntiAlias(true);
                mWhiteStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                canvas.drawRoundRect(rectF, (float) mRadius, (float) mRadius, mWhiteStrokePaint);


                RectF smallRectF = new RectF(rect);
                smallRectF.left = rectF.left + 1;
                smallRectF.top = rectF.top + 1;
                smallRectF.bottom = rectF.bottom - 1;
                smallRectF.right = rectF.right - 1;
                canvas.drawRoundRect(smallRectF, (float) mRadius, (float) mRadius, backgroundDrawable.mPaint);
            }
        };

        int mRadius;

        BadgeShape(int radius) {
            mRadius = radius;
        }

        /**
         * Default drawing fills the drawable's whole bounds with the view's shared badge paint,
         * using this constant's radius.
         */
        public void draw(Canvas canvas, BackgroundDrawable backgroundDrawable) {
            canvas.getWidth();
            Rect rect = backgroundDrawable.getBounds();
            RectF rectF = new RectF(rect);

            canvas.drawRoundRect(rectF, (float) mRadius, (float) mRadius, backgroundDrawable.mPaint);
        }

    }

    /**
     * Dot diameter in pixels, 6dp converted with the display density, e.g. 18 pixels at density
     * 3.0; it is also the minimum width and height.
     */
    private final float DOTHEIGHT = dipToPixels(6);
    /**
     * Badge fill paint, handed to BackgroundDrawable in the constructor, so a colour change here
     * changes the drawn background.
     */
    private final Paint mPaint = new Paint();
    private BadgeShape mShape;
    /**
     * Last count given to setNum; showRedDot, onMeasure and setHideFromOuter read it, and any
     * positive value blocks dot mode.
     */
    private int mNum;
    private boolean mShowRedDot;
    private boolean mHideFromOuter = false; // 是否从外面隐藏 BadgeView，否则 BadgeView 会根据条件自行显示


    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The fill colour is set before the paint is shared with the background.
        mPaint.setColor(-15177217);
        this.setTextColor(Color.WHITE);
        mPaint.setAntiAlias(true);

        setBackgroundDrawable(new BackgroundDrawable(mPaint));

        // Reads the num attribute with default 0 and applies it through setNum, which also sets
        // the Round shape; with 0 the view starts GONE.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeView);
        int number = a.getInteger(R.styleable.BadgeView_num, 0);
        setGravity(Gravity.CENTER);
        setTypeface(null, Typeface.BOLD);
        a.recycle();
        setNum(number);
    }

    public void setNum(int num, boolean showRedDot) {
        setNum(num, showRedDot, BadgeShape.Round);
    }

    public void setNum(int num, boolean showRedDot, BadgeShape badgeShape) {
        setNum(num, badgeShape);
        showRedDot(showRedDot, badgeShape);
    }

    public void setBadgeText(String text) {
        setBadgeText(text, BadgeShape.Rect, 2.0f);
    }

    /**
     * 设置文字红点
     *
     * @param text    文字
     * @param padding 单位: dp
     */
    public void setBadgeText(String text, float padding) {
        setBadgeText(text, BadgeShape.Rect, padding);
    }

    public void setBadgeText(String text, BadgeShape badgeShape, float padding) {
        // Text mode turns dot mode off so onMeasure sizes from the text; visibility becomes
        // VISIBLE here without checking mHideFromOuter or mNum.
        mShowRedDot = false;
        setVisibility(VISIBLE);
        mShape = badgeShape;

        // Padding is given in dp and applied equally on all four sides; the default 2dp becomes 6
        // pixels at density 3.0.
        int paddingInt = (int) dipToPixels(padding);

        setPadding(paddingInt, paddingInt, paddingInt, paddingInt);

        setText(text);
    }

    public void showRedDot(boolean show, BadgeShape badgeShape) {
        // While the count is positive the whole call is ignored, shape included.
        if (mNum > 0) {
            return;
        }
        mShape = badgeShape;
        mShowRedDot = show;
        setText("");

        float h = DOTHEIGHT;
        setMeasuredDimension((int) h, (int) h);
        setVisibility(mShowRedDot ? VISIBLE : GONE);
    }

    public void showRedDot(boolean show) {
        showRedDot(show, BadgeShape.Round);
    }

    public void setNum(int num) {
        setNum(num, BadgeShape.Round);
    }

    public void setNum(int num, BadgeShape badgeShape) {
        mNum = num;
        mShape = badgeShape;
        String text;
        int paddingHorizontal = ScreenUtil.dpToPx(2);
        int paddingVertical = ScreenUtil.dpToPx(2);
        // Text and padding choice: above 1000 shows 999+ with 2dp padding; below 100 uses 2dp on
        // all sides; from 100 up the sides get 4dp, e.g. 150 shows 150 with 4dp left and right.
        if (num > 1000) {
            text = "999+";
        } else {
            text = String.valueOf(num);
            if (num < 100) {
                paddingVertical = ScreenUtil.dpToPx(2);
                paddingHorizontal = ScreenUtil.dpToPx(2);
            } else {
                paddingVertical = ScreenUtil.dpToPx(2);
                paddingHorizontal = ScreenUtil.dpToPx(4);
            }
        }
        // Zero or negative counts hide the badge; a set mHideFromOuter then overrides any VISIBLE
        // result.
        setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        if (mHideFromOuter) {
            setVisibility(View.GONE);
        }
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        setText(text);
    }


    public float dipToPixels(float dipValue) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        return (int) DOTHEIGHT;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return (int) DOTHEIGHT;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // First pass keeps the given sizes but lifts their limits, so the text measures at its
        // natural size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));

        // A badge narrower than tall is remeasured as a square of its height, e.g. 30 wide by 40
        // high becomes 40 by 40; skipped when the width is 0.
        if (getMeasuredWidth() != 0 && getMeasuredWidth() - getMeasuredHeight() < 0) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }

        // Dot mode with no count overrides both earlier passes with a DOTHEIGHT square.
        if (mNum <= 0 && mShowRedDot) {
            super.onMeasure(MeasureSpec.makeMeasureSpec((int) DOTHEIGHT, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec((int) DOTHEIGHT, MeasureSpec.EXACTLY));
        }
    }

    /**
     * Holds no drawing logic of its own: it delegates to the view's current mShape with the view's
     * shared paint, and draws nothing while mShape is null.
     */
    private class BackgroundDrawable extends Drawable {

        private final Paint mPaint;

        public BackgroundDrawable(Paint p) {
            mPaint = p;
        }

        @Override
        public void draw(Canvas canvas) {
            if (mShape != null) {
                mShape.draw(canvas, this);
            }
        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }
    }

    public void setHideFromOuter(boolean hideFromOuter) {
        // Clearing the flag restores visibility from mNum; setting it only records it, so the
        // badge hides on the next setNum rather than at once.
        mHideFromOuter = hideFromOuter;
        if (!mHideFromOuter){
            setVisibility( mNum > 0 ? View.VISIBLE : View.GONE) ;
        }
    }
}
