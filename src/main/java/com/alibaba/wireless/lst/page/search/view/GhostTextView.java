/*
 * A tag view that hides itself when its text would wrap. After the parent measures it, a text
 * layout spanning more than one line sets the view to GONE.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.mmcHmjs.common_ui.widget.TagView;

public class GhostTextView extends TagView {
    public GhostTextView(Context context) {
        this(context, null);
    }

    public GhostTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GhostTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getLayout() is built during super.onMeasure, so this check has to come after it. Nothing
        // in this class makes the view visible again once it is gone.
        if (getLayout().getLineCount() > 1) {
            setVisibility(GONE);
        }
    }
}
