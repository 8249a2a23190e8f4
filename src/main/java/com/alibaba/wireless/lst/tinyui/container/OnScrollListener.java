package com.alibaba.wireless.lst.tinyui.container;

/** Scroll position of a script page's content, in px. */
public interface OnScrollListener {
    void onScroll(int scrollX, int scrollY);
}
