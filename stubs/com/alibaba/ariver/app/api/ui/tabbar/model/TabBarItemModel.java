package com.alibaba.ariver.app.api.ui.tabbar.model;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TabBarItemModel {
    public java.lang.String getUrl() { return null; }
}
