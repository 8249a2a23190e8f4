/*
 * Draws a circular radio button as either an outlined circle or a filled circle with a check mark,
 * depending on mStatus. Colors and padding come from XML attributes, geometry from onSizeChanged,
 * and paints are built lazily on first draw.
 */
package com.alibaba.mmcHmjs.common_ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.mmcHmjs.common_ui.R;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class LstRadioButton extends View {

    /**
     * Only UNSELECTED and SELECTED are drawn; any other status draws nothing.
     */
    public final static int UNSELECTED = 0;
    /** 正在选中布局中，未选中态到选中态的过渡态 */
    public final static int SELECTING = 1;
    public final static int SELECTED = 2;

    private int mCenterX;
    private int mCenterY;

    private Paint mPaint;
    private Paint mBgPaint;
    private Paint mBorderPaint;
    private Paint mUncheckedBgPaint;

    /**
     * Half the width minus padding minus 1dp, leaving room for the 1dp border stroke.
     */
    private int mCircleRadius;
    /**
     * Read from XML as a whole number of dp and stored in pixels.
     */
    private int padding;
    // 选中背景色
    private int statusBackgroundColor;
    private int borderColor;
    // 选中符号 颜色
    private int signColor;
    private int uncheckedBgColor;
    // 当前状态
    public int mStatus;

    /**
     * This constructor reads no attributes, so colors and padding stay 0.
     */
    public LstRadioButton(Context context) {
        super(context);
    }

    public LstRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LstRadioButton);
        padding = (a.getInteger(R.styleable.LstRadioButton_thePadding, 0));
        // A value of 4 becomes 12px where 1dp is 3px.
        padding = ScreenUtil.dpToPx(padding);
        statusBackgroundColor = a.getColor(R.styleable.LstRadioButton_backgroundColor, 0xff0aafff);
        signColor = a.getColor(R.styleable.LstRadioButton_singColor, 0xffffffff);
        uncheckedBgColor = a.getColor(R.styleable.LstRadioButton_unCheckedBgColor, 0x00000000);
        borderColor = 0xFFCDCDCD;
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
        // For a 40px width, no padding and 1dp = 2px: center 20, radius 18.
        mCircleRadius = mCenterX - padding - ScreenUtil.dpToPx(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mStatus == UNSELECTED) {
            canvas.drawCircle(mCenterX, mCenterY, mCircleRadius, getBorderPaint());
            canvas.drawCircle(mCenterX, mCenterY, mCircleRadius, getUncheckedBgPaint());
        }
        if (mStatus == SELECTED) {
            // The filled circle uses the full half-width, ignoring padding.
            canvas.drawCircle(mCenterX, mCenterY, mCenterX, getBgPaint());
            // Check mark for a 40x40 view: (11,20) to (18,27), then from about half a dp right of
            // 18 up to (30,14).
            canvas.drawLine(mCenterX * 0.55f, mCenterY, mCenterX * 0.9f, mCenterY * 1.35f, getSignPaint());
            canvas.drawLine(0.5f * ScreenUtil.dpToPx(1) + 0.9f * mCenterX, mCenterY * 1.35f, mCenterX * 1.5f, mCenterY * 0.7f, getSignPaint());
        }
    }

    /**
     * Paints cache the colors read in the constructor, so later color changes would not reach an
     * already built paint.
     */
    private Paint getBgPaint() {
        if (mBgPaint == null) {
            mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBgPaint.setColor(statusBackgroundColor);
        }
        return mBgPaint;
    }

    private Paint getBorderPaint() {
        if (mBorderPaint == null) {
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeCap(Paint.Cap.ROUND);
            mBorderPaint.setStrokeWidth(ScreenUtil.dpToPx(1));
            mBorderPaint.setColor(borderColor);
        }
        return mBorderPaint;
    }

    private Paint getUncheckedBgPaint() {
        if (mUncheckedBgPaint == null) {
            mUncheckedBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mUncheckedBgPaint.setColor(uncheckedBgColor);
        }
        return mUncheckedBgPaint;
    }

    private Paint getSignPaint() {
        if (mPaint == null) {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeWidth(ScreenUtil.dpToPx(1) * 1.5f);
            mPaint.setColor(signColor);
        }
        return mPaint;
    }

    /**
     * true maps to SELECTED, false to UNSELECTED; the view is redrawn either way.
     */
    public void setStatus(boolean status) {
        if (status)
            mStatus = SELECTED;
        else
            mStatus = UNSELECTED;
        invalidate();
    }

    public boolean isSelectStatus() {
        return mStatus == SELECTED;
    }

    /**
     * Returns the new state after flipping.
     */
    public boolean toggleSelectStatus() {
        setStatus(!isSelectStatus());
        return isSelectStatus();
    }
}
