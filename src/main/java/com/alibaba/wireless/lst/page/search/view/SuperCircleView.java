/*
 * Draws two filled, anti-aliased circles that share the view's centre. The circle sized by
 * mMaxRadio is painted first and the one sized by mMinRadio goes on top, so a smaller min radius
 * leaves a visible ring. Both radii and colours are read once, from XML attributes, in the
 * three-argument constructor that the other two delegate to.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.lst.page.search.R;

public class SuperCircleView extends View{


    private final String TAG = "SuperCircleView";

    private int mMinCircleColor;
    private int mMaxCircleColor;

    private int mMinRadio;
    private int mMaxRadio;

    private Paint mPaint;

    public SuperCircleView(Context context) {
        this(context, null);
    }

    public SuperCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // When an attribute is absent, both radii default to 40 pixels, the inner colour to white
        // and the outer to color_ea4e20. With equal radii the inner circle fully covers the outer
        // one. recycle must come after the last read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SuperCircleView);
        mMinRadio=  a.getInteger(R.styleable.SuperCircleView_min_circle_radio,40);
        mMaxRadio = a.getInteger(R.styleable.SuperCircleView_max_circle_radio,40);
        mMinCircleColor = a.getColor(R.styleable.SuperCircleView_circle_color, context.getResources().getColor(R.color.white));
        mMaxCircleColor = a.getColor(R.styleable.SuperCircleView_max_circle_color, context.getResources().getColor(R.color.color_ea4e20));
        a.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        // Clears the will-not-draw flag so that onDraw is called.
        setWillNotDraw(false);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Setting the pivot at the centre makes scale or rotation act around the circles. These
        // are integer divisions, so a width of 101 gives 50.
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);
        mPaint.setColor(mMaxCircleColor);
        // Order matters: the max circle is drawn first and the min circle is painted over it.
        canvas.drawCircle(getWidth()/2,getHeight()/2, mMaxRadio,mPaint);
        mPaint.setColor(mMinCircleColor);
        canvas.drawCircle(getWidth()/2,getHeight()/2,mMinRadio,mPaint);
    }
}
