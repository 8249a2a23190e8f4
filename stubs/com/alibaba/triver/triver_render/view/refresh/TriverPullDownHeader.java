package com.alibaba.triver.triver_render.view.refresh;

import android.content.Context;

/** Stand-in for the Triver host's default pull-down header (outside host program, not fetched): a plain header view. */
public class TriverPullDownHeader extends RefreshHeader {
    public TriverPullDownHeader(Context context) {
        super(context);
    }
}
