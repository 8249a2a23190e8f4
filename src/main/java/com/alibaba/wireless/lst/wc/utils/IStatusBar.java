package com.alibaba.wireless.lst.wc.utils;

/** A host screen that can give its status bar to the page. */
public interface IStatusBar {
    void hideStatusBar();
}
