/*
 * A FrameLayout holding one ProgressBar made in the constructor; show and hide switch the whole
 * layout between VISIBLE and GONE, and setLoadingBackground colours the layout behind the spinner.
 */
package com.alibaba.wireless.widget.loadinglayout;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner centred on a plain background.
 */
public class Loading1688Layout extends FrameLayout {

    private final ProgressBar progressBar;

    public Loading1688Layout(Context context) {
        super(context);
        progressBar = new ProgressBar(context);
        // WRAP_CONTENT with Gravity.CENTER keeps the spinner at its own size, in the middle of
        // whatever size the layout gets.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setLoadingBackground(int color) {
        setBackgroundColor(color);
    }
}
