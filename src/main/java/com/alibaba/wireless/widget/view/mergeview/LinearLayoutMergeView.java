/*
 * Abstract LinearLayout that, from each constructor, inflates the layout returned by onCreateView
 * into itself and then calls onFinishChildInflate so subclasses can grab their children.
 */
package com.alibaba.wireless.widget.view.mergeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class LinearLayoutMergeView extends LinearLayout {
    protected Context mContext;

    public LinearLayoutMergeView(Context context) {
        super(context);
        initialize(context);
    }

    public LinearLayoutMergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public LinearLayoutMergeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context);
    }

    //初始化入口
    private void initialize(Context context) {
        mContext = context;
        // Both hooks run during this base constructor, before subclass field initializers, so a
        // subclass field with an initializer would overwrite whatever onFinishChildInflate stored
        // in it.
        LayoutInflater.from(context).inflate(onCreateView(), this);
        onFinishChildInflate();
    }

    protected abstract int onCreateView();

    /**
     * 用来获取子元素，可以对子元素做引用私有化
     */
    protected void onFinishChildInflate() {
    }

}
