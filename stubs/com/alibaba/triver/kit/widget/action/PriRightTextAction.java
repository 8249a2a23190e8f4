package com.alibaba.triver.kit.widget.action;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PriRightTextAction {
    public java.lang.Object triver_share;
    public java.lang.Object triver_cart;
    public java.lang.Object triver_service;
    public java.lang.Object setButton(int p0, java.lang.Object p1) { return null; }
}
