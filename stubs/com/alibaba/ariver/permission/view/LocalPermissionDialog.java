package com.alibaba.ariver.permission.view;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface LocalPermissionDialog {
    default void setDialogContent(java.lang.String p0, java.lang.String p1, java.lang.String p2) { }
    default void setPermissionPermitListener(com.alibaba.ariver.permission.view.PermissionPermitListener p0) { }
    default void show() { }
}
