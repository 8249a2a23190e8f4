package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A horizontal bar filled to the model's percent, with the model's text beside it.
 */
public class ProgressView extends LinearLayout {

    /** Progress as the server sends it: a label and a percent from 0 to 100. */
    public static class Model {
        public String text;
        public int percent;
    }

    private final ProgressBar mBar;
    private final TextView mText;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        mBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        mBar.setMax(100);
        addView(mBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        mText = new TextView(context);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void bind(Model model) {
        mBar.setProgress(model == null ? 0 : model.percent);
        mText.setText(model == null ? null : model.text);
    }
}
