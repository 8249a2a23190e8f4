package com.alibaba.ariver.permission.api.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface AuthDialogProxy {
    default com.alibaba.ariver.permission.view.IOpenAuthDialog getOpenAuthDialog(android.content.Context p0) { return null; }
    default com.alibaba.ariver.permission.view.LocalPermissionDialog getLocalPermissionDialog(android.content.Context p0) { return null; }
    default com.alibaba.ariver.permission.view.IOpenAuthNoticeDialog getAuthNoticeDialog(android.content.Context p0) { return null; }
    default void showErrorTipDialog(android.content.Context p0, java.lang.String p1, java.lang.String p2) { }
    default void showErrorTipDialog(android.content.Context p0, java.lang.String p1, java.lang.String p2, android.content.DialogInterface.OnCancelListener p3, android.content.DialogInterface.OnClickListener p4, android.view.View.OnClickListener p5) { }
}
