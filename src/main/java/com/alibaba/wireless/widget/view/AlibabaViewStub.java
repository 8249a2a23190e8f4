/*
 * A FrameLayout base that, in every constructor, inflates the subclass's layout into itself and
 * then calls onFinishChildInflate, so children exist before the constructor returns.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view made from a layout (onCreateView); subclasses look up their children in
 * onFinishChildInflate.
 */
public abstract class AlibabaViewStub extends FrameLayout {

    public AlibabaViewStub(Context context) {
        super(context);
        initialize(context);
    }

    public AlibabaViewStub(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AlibabaViewStub(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    private void initialize(Context context) {
        // This runs from the base constructor, before subclass fields are initialised; a result of
        // 0 or less skips inflation, but onFinishChildInflate still runs.
        int layout = onCreateView();
        if (layout > 0) {
            LayoutInflater.from(context).inflate(layout, this);
        }
        onFinishChildInflate();
    }

    protected abstract int onCreateView();

    protected void onFinishChildInflate() {
    }

    public View findViewByID(int id) {
        // Forwards to findViewById, which searches this view and its inflated children.
        return findViewById(id);
    }
}
