/*
 * ViewPager whose height comes from its width times a ratio, read from the ImageViewPager_ratio
 * attribute with a default of 0.93. IllegalArgumentException thrown while intercepting touches is
 * caught and treated as not intercepting.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.wireless.widget.R;

public class ImageViewPager extends SmoothViewPager {

	/**
	 * Height-to-width ratio applied in onMeasure.
	 */
	private float mRaitio;
	
    public ImageViewPager(Context context) 
    {
        this(context, null);
    }

    public ImageViewPager(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ImageViewPager);
        mRaitio = typedArray.getFloat(R.styleable.ImageViewPager_ratio, 0.93f);
        typedArray.recycle();
    }
    
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int wSize = View.MeasureSpec.getSize(widthMeasureSpec);
		int hSize = View.MeasureSpec.getSize(heightMeasureSpec);
		// When the given height differs from a known width, the height is forced to width times
		// ratio; for example, 1080 wide gives (int)(1004.4) = 1004 tall. A square spec is used
		// unchanged.
		if(hSize != wSize && wSize > 0){
			super.onMeasure(widthMeasureSpec, 
					View.MeasureSpec.makeMeasureSpec((int)(wSize * mRaitio), View.MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			// Returning false leaves the event to the child views.
			return false;
		}
	}
}
