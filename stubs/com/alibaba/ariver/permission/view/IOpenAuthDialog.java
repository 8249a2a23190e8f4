package com.alibaba.ariver.permission.view;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IOpenAuthDialog {
    default void setContent(String p0, String p1, com.alibaba.ariver.app.api.App p2, java.util.List<String> p3, java.util.List<String> p4, java.util.List<com.alibaba.ariver.permission.model.AuthProtocol> p5, String p6, java.util.Map<String, String> p7) { }
    default java.util.List<java.lang.String> getSelectedScopeList() { return null; }
    default void setOnCloseClickListener(android.view.View.OnClickListener p0) { }
    default void setOnConfirmClickListener(android.view.View.OnClickListener p0) { }
    default void show() { }
    default void cancel() { }
    default java.util.List<java.lang.String> getLocalFailScopeList(com.alibaba.ariver.app.api.App p0) { return null; }
}
