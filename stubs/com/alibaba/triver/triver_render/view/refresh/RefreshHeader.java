package com.alibaba.triver.triver_render.view.refresh;

import android.content.Context;
import android.widget.FrameLayout;

/** Stand-in for the Triver host's pull-down refresh header (outside host program, not fetched): a view told of pull distance and refresh state. */
public class RefreshHeader extends FrameLayout {
    public enum RefreshState {
        NONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public RefreshHeader(Context context) {
        super(context);
    }
}
