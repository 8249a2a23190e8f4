package com.alibaba.triver.utils;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class SoftKeyBoardListener {
    public SoftKeyBoardListener() {
    }
    public SoftKeyBoardListener(android.app.Activity p0) {
    }
    public void keyBoardShow(int p0) { }
    public void keyBoardHide(int p0) { }
    public void destroy() { }
    public java.lang.Object setOnSoftKeyBoardChangeListener(java.lang.Object p0) { return null; }
    public static interface OnSoftKeyBoardChangeListener {
        default void keyBoardShow(int p0) { }
        default void keyBoardHide(int p0) { }
    }
}
