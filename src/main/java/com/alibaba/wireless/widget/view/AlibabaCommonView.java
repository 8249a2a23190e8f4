/*
 * Frame that shows one shared view at a time, picked by a type string. show looks the view up
 * through CommonViewManager and takes out the view it showed before. It then adds the new one full
 * size and remembers it, through a weak reference, together with its type. dismiss removes the
 * view only when given that same type. Subclasses supply an optional layout, which is inflated
 * into the frame during construction.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.lang.ref.WeakReference;

/**
 * FrameLayout结合已经定义的commonView，主要是单视图展示的UI界面，比如：<br/>
 * 1、ListView需要显示没有数据的页面、加载的页面、没有网络的页面、图片加载失败的页面、404页面<br/>
 * 2、ScrollView需要显示无网络的页面、404页面、没有数据的页面<br/>
 * 3、其余应该显示的界面，需要继承实现对应的方法才可以使用
 */
public abstract class AlibabaCommonView extends FrameLayout implements ICommonView {


    /**
     * 当需要显示效果的时候传递参数为字符串
     */
    protected String mCommonViewType = "";
    /**
     * Context
     */
    protected Context mContext;
    /**
     * 需要显示的View，因为采用了弱引用，所以不需要担心内存不释放的问题
     */
    protected WeakReference<View> mCommonViewRef;


    public AlibabaCommonView(Context context) {
        super(context);
        initialize(context);
    }

    public AlibabaCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public AlibabaCommonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }


    /**
     * 初始化参数
     *
     * @param context context
     */
    private void initialize(Context context) {
        // Runs during construction, so onCreateView is called before subclass field initializers.
        // A layout value of 0 or less inflates nothing.
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        int createdLayout = onCreateView();
        if (createdLayout > 0) {
            inflater.inflate(createdLayout, this);
        }
    }


    /**
     * 默认的显示界面的效果，都需要传输
     *
     * @param type 显示的类型
     * @return View 显示view
     */
    @Override
    public BaseCommonView show(String type) {
        // A null or empty type shows nothing and leaves the current view in place.
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        View view = findCommonViewByType(type);
        // Logs the type joined with the view's string form, which is "null" when no view matched.
        Log.i("BaseCommonView", type + view);
        if (view == null) {
            return null;
        }
        setupCommonView(view);
        this.mCommonViewType = type;
        // The found view must implement BaseCommonView, or this cast throws after the view has
        // already been added.
        return (BaseCommonView) view;
    }

    @Override
    public void dismiss(String type) {
        if (TextUtils.isEmpty(type)) {
            return;
        }
        // A type other than the last one shown is ignored. mCommonViewType is not cleared
        // afterwards, but a repeat call finds no reference and does nothing.
        if (!mCommonViewType.equals(type)) {
            return;
        }
        removeCurrentRefView();
    }

    /**
     * 确定初始化的试图是哪一个，主要包括显示的View
     *
     * @param commonViewType 按照类型初始化效果
     * @return view
     */
    protected View findCommonViewByType(String commonViewType) {
        // Subclasses may override this to supply views from elsewhere; returning null makes show
        // return null.
        return CommonViewManager.get(commonViewType);
    }


    /**
     * 默认的移除界面的效果
     */
    private void removeCurrentRefView() {
        if (mCommonViewRef != null && mCommonViewRef.get() != null) {
            try {
                View currentCommonView = mCommonViewRef.get();
                // The view is hidden before its own dismiss runs and before it is removed from
                // this frame.
                currentCommonView.setVisibility(View.GONE);
                if (currentCommonView instanceof ICommonView) {
                    ((ICommonView) mCommonViewRef.get()).dismiss();
                }
            } catch (ClassCastException e) {
                // A failed cast is printed and the removal still goes ahead.
                e.printStackTrace();
            }
            removeView(mCommonViewRef.get());
            // Cleared so that later dismiss and show calls have nothing to remove.
            mCommonViewRef = null;
        }
    }

    /**
     * 默认的恢复视图的代码
     *
     * @param view 需要显示的commonView
     */
    private void setupCommonView(View view) {
        //整体采用弱引用的代码
        removeCurrentRefView();
        // The previous view was removed first, which also lets the same instance be shown again,
        // since a view can have only one parent.
        addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        int lastIndex = indexOfChild(view);
        view.setVisibility(View.VISIBLE);
        // The child at that index is the view just added. A ViewGroup holds its children, so the
        // weak reference stays reachable while the view is attached.
        View currentCommonView = getChildAt(lastIndex);
        mCommonViewRef = new WeakReference<View>(currentCommonView);
    }

    /**
     * 需要实现onCreate方法操作
     * @return layout
     */
    protected abstract int onCreateView();
}
