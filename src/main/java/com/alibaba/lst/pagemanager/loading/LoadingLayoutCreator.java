package com.alibaba.lst.pagemanager.loading;

import android.content.Context;
import android.content.res.TypedArray;

import com.alibaba.wireless.widget.R;
import com.alibaba.wireless.widget.pulltorefresh.LoadingLayout;

/**
 * Builds the "loading more" footer of a pull-to-refresh page.
 */
public class LoadingLayoutCreator {

    /** Footer mode of LoadingLayout (1 is the header). */
    private static final int MODE_FOOTER = 2;

    public static LoadingLayout createLoadingLayout(Context context) {
        TypedArray attrs = context.obtainStyledAttributes(null, R.styleable.PullToRefresh);
        try {
            return new LoadingLayout(context, MODE_FOOTER, attrs);
        } finally {
            attrs.recycle();
        }
    }
}
