/*
 * A NetResultView variant that reapplies compact sizing after each result or error update. It
 * enlarges and raises the icon, moves the tip text and shrinks it to 12 sp, and hides an empty
 * subtitle.
 */
package com.alibaba.wireless.lst.page.trade.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.wireless.dpl.widgets.loading.NetResultView;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class NetResultSmallView extends NetResultView {
    
    public NetResultSmallView(Context context) {
        super(context);
    }

    public NetResultSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setResult(String tip, String tipSub, int icon) {
        super.setResult(tip, tipSub, icon);
        setParams();
    }

    @Override
    public void onError() {
        super.onError();
        setParams();
    }
    
    /**
     * Runs after each superclass call, so these sizes override whatever the base view set for the
     * icon and text.
     */
    private void setParams() {
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams)icon.getLayoutParams();
        // Resizes only when a top margin is present, making the icon 120 dp square and pulling it
        // up by 20 dp.
        if (iconParams.topMargin != 0) {
            iconParams.width = ScreenUtil.dpToPx(120);
            iconParams.height = ScreenUtil.dpToPx(120);
            iconParams.setMargins(0, -ScreenUtil.dpToPx(20), 0, 0);
            icon.setLayoutParams(iconParams);
        }

        FrameLayout.LayoutParams textParams = (FrameLayout.LayoutParams)textView.getLayoutParams();
        // The tip text is likewise moved only when it already has a top margin, then placed 50 dp
        // from the top.
        if (textParams.topMargin != 0) {
            textParams.setMargins(0, ScreenUtil.dpToPx(50), 0, 0);
            textView.setLayoutParams(textParams);
            textView.setTextSize(12);
        }

        // A subtitle that is blank after trimming is removed from layout with GONE. Nothing here
        // makes it visible again.
        if (TextUtils.isEmpty(textViewSub.getText().toString().trim())) {
            textViewSub.setVisibility(View.GONE);
        }
    }

}
