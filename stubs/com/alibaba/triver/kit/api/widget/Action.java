package com.alibaba.triver.kit.api.widget;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Action {
    public java.lang.Object triver_kit_refresh_tip;
    public java.lang.Object extras;
    public java.lang.Object url;
    public java.lang.Object ButtonType;
    public java.lang.Object triver_kit_refresh_page;
    public java.lang.Object back;
    public void attatchPage(com.alibaba.triver.kit.api.Page p0) { }
    public android.view.View getView(android.content.Context p0) { return null; }
    public void setOnCloseClickListener(android.view.View.OnClickListener p0) { }
    public void setStyle(java.lang.String p0) { }
    public void setOnBackClickListener(android.view.View.OnClickListener p0) { }
    public static class TBErrorView {
    }
}
