// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): the handlers the app gives the container.
package com.taobao.pha.core;

import com.taobao.pha.core.tabcontainer.IDowngradeHandler;
import com.taobao.pha.core.tabcontainer.ILoadCallbackHandler;
import com.taobao.pha.core.tabcontainer.IPackageResourceHandler;
import com.taobao.pha.core.tabcontainer.ITabContainerHandler;

public class PHAAdapter {
    private IPackageResourceHandler packageResourceHandler;
    private ITabContainerHandler tabContainerHandler;
    private IDowngradeHandler downgradeHandler;
    private ILoadCallbackHandler loadCallbackHandler;

    public void setPackageResourceHandler(IPackageResourceHandler handler) {
        packageResourceHandler = handler;
    }

    public IPackageResourceHandler getPackageResourceHandler() {
        return packageResourceHandler;
    }

    public void setTabContainerHandler(ITabContainerHandler handler) {
        tabContainerHandler = handler;
    }

    public ITabContainerHandler getTabContainerHandler() {
        return tabContainerHandler;
    }

    public void setDowngradeHandler(IDowngradeHandler handler) {
        downgradeHandler = handler;
    }

    public IDowngradeHandler getDowngradeHandler() {
        return downgradeHandler;
    }

    public void setLoadCallbackHandler(ILoadCallbackHandler handler) {
        loadCallbackHandler = handler;
    }

    public ILoadCallbackHandler getLoadCallbackHandler() {
        return loadCallbackHandler;
    }
}
