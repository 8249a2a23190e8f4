/*
 * Combines a title text and a red dot counter from an inflated layout and forwards text, size and
 * count to them.
 */
package com.alibaba.mmcHmjs.common_ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.mmcHmjs.common_ui.R;
import com.alibaba.wireless.widget.view.RedDot;

public class RedDotTextView extends LinearLayout {
    /**
     * 显示title
     */
    private TextView titleTV;
    /**
     * 红点显示
     */
    private RedDot redotView;

    public RedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates straight into this view, so the children are found right after.
        inflate(context, R.layout.wave_red_dot_textview, this);

        initViews();
    }

    private void initViews() {
        titleTV = findViewById(R.id.ww_red_dot_textview_title);
        redotView = findViewById(R.id.ww_red_dot_textview_red_dot);
    }

    public void setText(String str) {
        titleTV.setText(str);
    }

    public void setTextSize(float size) {
        // The size is taken as sp, not pixels.
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * The count is passed on with the second argument fixed to true.
     */
    public void setNum(int num) {
        redotView.setNum(num, true);
    }
}
