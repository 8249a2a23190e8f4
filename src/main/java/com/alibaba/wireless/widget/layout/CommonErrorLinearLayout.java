package com.alibaba.wireless.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A layout that shows a state view (its "view") in place of its other children; its buttons
 * report to the listener set by setOnBtnClickListener.
 */
public class CommonErrorLinearLayout extends LinearLayout implements View.OnClickListener {

    protected LinearLayout view;
    private OnClickListener mBtnClickListener;

    public CommonErrorLinearLayout(Context context) {
        super(context);
    }

    public CommonErrorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBtnClickListener(OnClickListener listener) {
        mBtnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mBtnClickListener != null) {
            mBtnClickListener.onClick(v);
        }
    }

    /**
     * Hides every child; the caller then shows the one state view it wants.
     */
    public void hideAllView() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(GONE);
        }
    }

    public void showAllView() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(VISIBLE);
        }
    }
}
