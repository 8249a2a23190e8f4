package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.wireless.widget.R;

/**
 * A title with a RedDot badge, both taken from the inflated layout.
 */
public class RedDotTextView extends LinearLayout{

    private TextView titleTV;
    private RedDot redotView;

    @SuppressWarnings("unused")
    public RedDotTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.wave_red_dot_textview, this);
        initViews();

    }

    private void initViews(){
        titleTV = (TextView) this.findViewById(R.id.ww_red_dot_textview_title);
        redotView = (RedDot) this.findViewById(R.id.ww_red_dot_textview_red_dot);
    }

    @SuppressWarnings("unused")
    public void setText(String title){
        titleTV.setText(title);
    }

    @SuppressWarnings("unused")
    public void setTextSize(float size){
        titleTV.setTextSize(TypedValue.COMPLEX_UNIT_SP,size);
    }

    @SuppressWarnings("unused")
    public void setNum(int num){
        // Text is always shown, so 100 or more reads "99+" and zero or less hides the badge.
        redotView.setNum(num,true);
    }
}
