package com.alibaba.wireless.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.widget.R;

/**
 * Header (mode 1) or footer (mode 2) of a PullToRefreshBase: one label that reads the pull label
 * while pulling and the release label once the pull has gone past the layout's height.
 */
public class LoadingLayout extends FrameLayout {

    private final TextView mLabel;
    private String mPullLabel;
    private String mReleaseLabel;

    public LoadingLayout(Context context, int mode, TypedArray attrs) {
        super(context);
        mPullLabel = context.getString(mode == 1 ? R.string.core_ptr_pull_down : R.string.core_ptr_pull_up);
        mReleaseLabel = context.getString(R.string.core_ptr_release);
        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        mLabel.setText(mPullLabel);
        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, UIUtils.dp(context, 60)));
    }

    public void setPullLabel(String pullLabel) {
        mPullLabel = pullLabel;
        mLabel.setText(pullLabel);
    }

    public void setTextColor(int color) {
        mLabel.setTextColor(color);
    }

    void pullToRefresh() {
        mLabel.setText(mPullLabel);
    }

    void releaseToRefresh() {
        mLabel.setText(mReleaseLabel);
    }
}
