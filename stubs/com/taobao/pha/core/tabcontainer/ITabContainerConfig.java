// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): start-check settings contract.
package com.taobao.pha.core.tabcontainer;

public interface ITabContainerConfig {
    boolean enableInitCheck();

    int initCheckTimeout();
}
