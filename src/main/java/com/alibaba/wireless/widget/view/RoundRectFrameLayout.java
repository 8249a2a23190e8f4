package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.wireless.widget.R;

public class RoundRectFrameLayout extends FrameLayout {

    private float mRadius;
    private boolean mFourCorners;
    private float[] mRadii;
    private Path mRoundPath;
    private RectF mRectF;

    public RoundRectFrameLayout(Context context) {
        this(context, null);
    }

    public RoundRectFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundRectFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundRectFrameLayout);
        // getDimension returns pixels; 9 px is used when the attribute is absent.
        mRadius = a.getDimension(R.styleable.RoundRectFrameLayout_rectFrameLayoutRadius, 9.0f);
        mFourCorners = a.getBoolean(R.styleable.RoundRectFrameLayout_fourCorners, false);
        a.recycle();

        init();
    }

    private void init() {
        // A ViewGroup that will not draw can have draw() skipped, and the clip below would then
        // never apply.
        setWillNotDraw(false);
        mRectF = new RectF();
        mRoundPath = new Path();

        // Radii are (x, y) pairs per corner, starting at top-left and going clockwise; without
        // fourCorners only the top two corners are rounded.
        if (mFourCorners) {
            mRadii = new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
        } else {
            mRadii = new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0};
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Rebuilt on every layout so the clip follows the current size; rewind reuses the path's
        // storage.
        mRectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        mRoundPath.rewind();
        mRoundPath.addRoundRect(mRectF, mRadii, Path.Direction.CCW);
        mRoundPath.close();
    }

    @Override
    public void draw(Canvas canvas) {
        if (mRoundPath != null) {
            canvas.clipPath(mRoundPath);
        }
        super.draw(canvas);
    }
}
