/*
 * A frame layout whose height is forced to the screen height minus the status bar, whatever height
 * spec the parent passes in.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alibaba.wireless.dpl.utils.StatusBarSwitcher;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class NetResultViewContainer extends FrameLayout {
    public NetResultViewContainer(Context context) {
        super(context);
    }

    public NetResultViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetResultViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: a 1920px screen with a 60px status bar gives an EXACTLY spec of 1860px.
        int height = StatusBarSwitcher.getStatusBarHeight(getContext());
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(ScreenUtil.getScreenHeight(getContext()) - height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Children are laid out against the full screen height as the bottom edge, not the bottom
        // the parent assigned.
        super.onLayout(changed, left, top, right, ScreenUtil.getScreenHeight(getContext()));
    }
}
