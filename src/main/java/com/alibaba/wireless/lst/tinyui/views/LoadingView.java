package com.alibaba.wireless.lst.tinyui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A centred spinner. With a lag set, show() waits that long before appearing, so short loads
 * show nothing.
 */
public class LoadingView extends FrameLayout {
    private int mLag;
    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            setVisibility(VISIBLE);
        }
    };

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar bar = new ProgressBar(context);
        addView(bar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setVisibility(GONE);
    }

    /** Milliseconds show() waits before the spinner appears. */
    public void setLag(int lag) {
        mLag = lag;
    }

    public void show() {
        removeCallbacks(mShow);
        if (mLag > 0) {
            postDelayed(mShow, mLag);
        } else {
            mShow.run();
        }
    }

    public void hide() {
        removeCallbacks(mShow);
        setVisibility(GONE);
    }
}
