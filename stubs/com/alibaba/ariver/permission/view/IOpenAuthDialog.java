package com.alibaba.ariver.permission.view;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IOpenAuthDialog {
    default java.util.List<java.lang.String> getSelectedScopeList() { return null; }
    default void setContent(java.lang.String p0, java.lang.String p1, com.alibaba.ariver.app.api.App p2, java.lang.Object p3, java.lang.Object p4, java.lang.Object p5, java.lang.String p6, java.lang.Object p7) { }
    default void setOnCloseClickListener(android.view.View.OnClickListener p0) { }
    default void setOnConfirmClickListener(android.view.View.OnClickListener p0) { }
    default void show() { }
    default void cancel() { }
    default java.util.List<java.lang.String> getLocalFailScopeList(com.alibaba.ariver.app.api.App p0) { return null; }
}
