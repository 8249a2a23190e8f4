package com.alibaba.ariver.permission.view;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IOpenAuthNoticeDialog {
    default void setNegativeListener(android.view.View.OnClickListener p0) { }
    default void setPositiveListener(android.view.View.OnClickListener p0) { }
    default void cancel() { }
    default void show() { }
}
