package com.alibaba.triver.kit.api.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.triver.kit.api.Page;

/** Stand-in for the Triver host's title bar action (outside host program, not fetched): one view in the title bar, styled light or dark. */
public class Action {
    public void attatchPage(Page page) { }
    public View getView(Context context) { return null; }
    public void setStyle(String style) { }

    protected boolean isDark(String style) {
        return "dark".equals(style);
    }
}
