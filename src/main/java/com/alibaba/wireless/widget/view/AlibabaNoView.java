package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Base of the "nothing to show" state views: a text, and a retry callback.
 */
public abstract class AlibabaNoView extends AlibabaInflateView {

    /**
     * Called when the user taps "try again".
     */
    public interface OnNoViewCallBack {
        void tryAgainHandler();
    }

    protected OnNoViewCallBack mOnNoViewCallBack;

    public AlibabaNoView(Context context) {
        super(context);
    }

    public AlibabaNoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaNoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public BaseCommonView handler(Object data) {
        handleData(data);
        return this;
    }

    /**
     * A callback becomes the retry callback, a text the description; false for other data.
     */
    public boolean handleData(Object data) {
        if (data instanceof OnNoViewCallBack) {
            mOnNoViewCallBack = (OnNoViewCallBack) data;
            return true;
        }
        if (data instanceof String) {
            setContentString((String) data);
            return true;
        }
        return false;
    }

    protected void setContentString(String content) {
    }
}
