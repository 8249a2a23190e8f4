/*
 * Base frame whose content comes from a layout id or, when onCreateView returns 0 or less, from
 * createContentView. Each constructor runs initialize, which builds the content, clears its click
 * listener and then calls onFinishChildInflate, so subclasses can look up children there.
 * showView, dismissView and handler are hooks that do nothing here.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 通过layout文件或者动态创建的内容View初始化的基础View<br />
 * 会清除内容View的ClickListener
 */
public abstract class AlibabaInflateView extends FrameLayout implements BaseCommonView {

    /**
     * Context
     */
    protected Context mContext;

    /**
     * 监听
     */
    protected OnTryAgainInterface mOnTryAgainInterface;

    public AlibabaInflateView(Context context) {
        super(context);
        initialize(context);
    }

    public AlibabaInflateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AlibabaInflateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }


    /**
     * 初始化参数
     *
     * @param context context
     */
    private void initialize(Context context) {
        // Runs inside the superclass constructor chain of any subclass, so subclass field
        // initializers run only after these hooks. A field given an initializer would overwrite
        // anything a hook stored in it.
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        int createdLayout = onCreateView();
        if (createdLayout > 0) {
            // When a root is given, inflate returns that root, so the listener is cleared on this
            // frame itself.
            View view = inflater.inflate(createdLayout, this);
            if (view != null) {
                // Passing null still marks the view clickable, so taps on it are consumed instead
                // of reaching views behind it.
                view.setOnClickListener(null);
            }
        } else {
            // Used only when no layout id is given; a null result leaves the frame empty.
            View view = createContentView();
            if (view != null) {
                view.setOnClickListener(null);
                addView(view);
            }
        }
        // Called on both paths, after the content is in place.
        onFinishChildInflate();
    }

    /**
     * 设置监听
     * @param onTryAgainInterface 监听
     */
    public void setOnTryAgainInterface(OnTryAgainInterface onTryAgainInterface) {
        this.mOnTryAgainInterface = onTryAgainInterface;
    }

    /**
     * 如果没有layout文件，可以动态添加view
     *
     * @return 内容view
     */
    protected View createContentView() {
        return null;
    }

    /**
     * 显示view的效果
     */
    @Override
    public void showView() {

    }

    /**
     * 隐藏view的效果
     */
    @Override
    public void dismissView() {

    }

    /**
     * 需要实现onCreate方法操作
     * @return layout
     */
    protected abstract int onCreateView();

    /**
     * 界面初始化完成后调用
     */
    protected void onFinishChildInflate(){
    }

    /**
     * 处理界面数据
     * @param data 界面数据
     * @return 当前
     */
    @Override
    public BaseCommonView handler(Object data) {
        // Returns this frame unchanged, so calls can be chained.
        return this;
    }

    /**
     * 再次尝试的监听<br />
     * 1.可用于动态改变属性效果<br />
     */
    public interface OnTryAgainInterface {

        /**
         * 按钮点击的操作
         */
        void handler();

    }
}
