package com.alibaba.wireless.lst.tinyui.container;

/** Gets the back press first; true when it was handled. */
public interface OnBackPressedListener {
    boolean onBackPressed();
}
