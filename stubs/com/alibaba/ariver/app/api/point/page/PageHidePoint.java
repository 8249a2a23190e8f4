package com.alibaba.ariver.app.api.point.page;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface PageHidePoint {
    default void onPageHide(com.alibaba.ariver.app.api.Page p0) { }
}
