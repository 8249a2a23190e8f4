/*
 * A clickable tab that owns one lazily built FilterDropdownView, shared by every method that
 * reaches it through getDropdownView, and toggles it open or closed on each click. The dropdown
 * receives the tab's FilterTab only once, when it is built. Call setFilterTab before anything that
 * builds it: a listener setter, getDropdownView or the first click.
 */
package com.alibaba.wireless.dpl.widgets.filter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.wireless.dpl.filter.FilterTab;
import com.alibaba.wireless.dpl.filter.OnFilterSelectedListener;

/**
 * Tab页
 * 点击后切换浮层的显示
 */
public class FilterTabView extends RelativeLayout implements View.OnClickListener {

    private FilterTab mFilterTab;
    private FilterDropdownView mFilterDropdownView;
    private View mAnchorView;

    public FilterTabView(Context context) {
        this(context, null);
    }

    public FilterTabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterTabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnClickListener(this);
    }

    /**
     * 设置一组筛选条件，用以生成下拉排序框内容
     */
    public void setFilterTab(FilterTab filterTab) {
        // Only stored here; a dropdown that already exists keeps the FilterTab it was built with.
        mFilterTab = filterTab;
    }

    public FilterTab getFilterTab() {
        return mFilterTab;
    }

    public void setAnchor(View anchorView) {
        mAnchorView = anchorView;
    }

    public View getAnchor() {
        return mAnchorView;
    }

    /**
     * 设置筛选点击回调
     */
    public void setOnFilterSelectedListener(OnFilterSelectedListener listener) {
        // Builds the dropdown if needed, so a FilterTab set after this call does not reach it.
        getDropdownView().setOnFilterSelectedListener(listener);
    }

    /**
     * 获取当前View对应的浮层View，从而调用其公开方法
     */
    public FilterDropdownView getDropdownView() {
        // Created once and then reused, so every listener and toggle acts on the same dropdown,
        // which links back to this tab through setTabView.
        if (mFilterDropdownView == null) {
            mFilterDropdownView = new FilterDropdownView(getContext());
            mFilterDropdownView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFilterDropdownView.setTabView(this);
            mFilterDropdownView.setFilterTab(mFilterTab);
        }
        return mFilterDropdownView;
    }

    @Override
    public void onClick(View v) {
        // Goes through getDropdownView, so the first click builds the dropdown if nothing has yet.
        getDropdownView().toggleDropdown();
    }

    /**
     * Receives the dropdown's expand state; setOnExpandStateListener hands it to the dropdown and
     * builds the dropdown if needed.
     */
    public interface ExpandListener {
        void onExpandStateChanged(boolean expand);
    }

    public void setOnExpandStateListener(ExpandListener listener) {
        getDropdownView().setOnExpandStateListener(listener);
    }

}
