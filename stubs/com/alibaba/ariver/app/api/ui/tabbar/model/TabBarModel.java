package com.alibaba.ariver.app.api.ui.tabbar.model;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TabBarModel {
    public java.util.List<com.alibaba.ariver.app.api.ui.tabbar.model.TabBarItemModel> getItems() { return null; }
    public com.alibaba.ariver.app.api.ui.tabbar.model.TabBarModel getTabbarModel() { return null; }
    public boolean isTabPage(com.alibaba.ariver.app.api.Page p0) { return false; }
    public boolean isTabPage(com.alibaba.triver.kit.api.Page p0) { return false; }
}
