// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): the host page of a tab container.
package com.taobao.pha.core.tabcontainer;

public interface ITabContainerProxy {
    ITabContainer getTabContainer();

    int getStatusBarHeight();

    void onShowSubPage(String title, String iconUrl);

    void selectTab(int index, String tabName, String tabUrl, boolean enablePopLayer);
}
