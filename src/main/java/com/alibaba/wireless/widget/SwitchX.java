package com.alibaba.wireless.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * A switch that does not flip by itself: a tap asks the listener, which sets the new state
 * (setChecked) once the change is accepted.
 */
public class SwitchX extends SwitchCompat {

    public interface RequestChangeListener {
        void onRequestChange(SwitchX switchX, boolean isChecked);
    }

    private RequestChangeListener mListener;

    public SwitchX(Context context) {
        super(context);
    }

    public SwitchX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRequestChangeListenerListener(RequestChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void toggle() {
        if (mListener != null) {
            mListener.onRequestChange(this, !isChecked());
        } else {
            super.toggle();
        }
    }
}
