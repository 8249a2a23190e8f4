// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): global adapter and switches (v2 off).
package com.taobao.pha.core;

import com.taobao.pha.core.tabcontainer.ITabContainerConfig;

public class PHAGlobal {
    private static final PHAGlobal INSTANCE = new PHAGlobal();
    private final PHAAdapter adapter = new PHAAdapter();
    private ITabContainerConfig tabContainerConfig;

    public static PHAGlobal instance() {
        return INSTANCE;
    }

    public PHAAdapter adapter() {
        return adapter;
    }

    public ITabContainerConfig tabContainerConfig() {
        return tabContainerConfig;
    }

    public void setTabContainerConfig(ITabContainerConfig config) {
        tabContainerConfig = config;
    }

    public boolean isOpenV2_triver() {
        return false;
    }

    public boolean isOpenV2_triver(String url) {
        return false;
    }
}
