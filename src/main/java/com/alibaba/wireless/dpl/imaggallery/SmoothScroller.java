/*
 * Scroller that multiplies the duration of each startScroll call it receives by a settable factor,
 * which defaults to 1.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class SmoothScroller extends Scroller {
	private double mScrollFactor = 1;

	public SmoothScroller(final Context context) {
		super(context);
	}

	public SmoothScroller(final Context context,
			final Interpolator interpolator) {
		super(context, interpolator);
	}

	public SmoothScroller(final Context context,
			final Interpolator interpolator, final boolean flywheel) {
		super(context, interpolator, flywheel);
	}

	/**
	 * For example, 2.0 turns a 250 ms scroll into 500 ms. Only scrolls started after this call are
	 * affected.
	 */
	public void setScrollDurationFactor(final double scrollFactor) {
		mScrollFactor = scrollFactor;
	}

	@Override
	public void startScroll(final int startX, final int startY, final int dx,
			final int dy, final int duration) {
		
		// The product is truncated to an int; 250 times 0.3 gives 75.
		super.startScroll(startX,
				startY,
				dx,
				dy,
				(int) (duration * mScrollFactor));
	}
}
