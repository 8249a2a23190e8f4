/*
 * Loading indicator built in code. onCreateView returns -1, so the base class takes a
 * Loading1688Layout from createContentView. Showing and hiding go to that layout, and
 * setVisibility with GONE or INVISIBLE hides the animation rather than this view. The type-based
 * show and dismiss do nothing here.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.wireless.widget.loadinglayout.Loading1688Layout;

/**
 * 公用的Loading<br/>
 * <br />
 * {@link #showView()} <br />
 * {@link #dismissView()}<br />
 */
public class AlibabaLoadingView extends AlibabaInflateView implements IAlibabaLoadingView, ICommonView, IViewStyle {
    /**
     * Assigned during the base constructor. It has no field initializer, so the value survives the
     * subclass's own initialisation.
     */
    private Loading1688Layout mLoading1688Layout;

    public AlibabaLoadingView(Context context) {
        super(context);
    }

    public AlibabaLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onCreateView() {
        // Any value of 0 or less sends the base class to createContentView.
        return -1;
    }

    @Override
    protected View createContentView() {
        // The layout is built only once, so repeated calls return the same instance.
        if (null == mLoading1688Layout) {
            mLoading1688Layout = new Loading1688Layout(getContext());
        }
        return mLoading1688Layout;
    }

    /**
     * 显示的
     */
    @Override
    public void showView() {
        super.showView();
        mLoading1688Layout.show();
    }

    /**
     * 隐藏loading
     */
    @Override
    public void dismissView() {
        super.dismissView();
        mLoading1688Layout.hide();
    }

    @Override
    public void setProgress(int progress) {
        mLoading1688Layout.setProgress(progress);
    }

    /**
     * 如果设置到view的visibility，也可以隐藏
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            // GONE and INVISIBLE do not change this view's own visibility; they only hide the
            // loading layout through dismissView.
            dismissView();
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public BaseCommonView show(String type) {
        // Always returns null, since this view does not host other views by type.
        return null;
    }

    @Override
    public void dismiss(String type) {

    }

    @Override
    public void dismiss() {
        // Hides the loading layout directly, without the dismissView hook.
        mLoading1688Layout.hide();
    }

    @Override
    public void setViewStyle(int code) {
        // Code 1 sets an opaque light background and code 2 a fully transparent one (alpha 0). Any
        // other code leaves the background as it is.
        if (code == 1) {
            mLoading1688Layout.setLoadingBackground(Color.parseColor("#f5f5f5"));
        } else if (code == 2) {
            mLoading1688Layout.setLoadingBackground(Color.parseColor("#00000000"));
        }
    }
}
