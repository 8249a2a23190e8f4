// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): handler contract.
package com.taobao.pha.core.tabcontainer;

import android.content.Context;

public interface ITabContainerHandler {
    default com.taobao.pha.core.tabcontainer.ITabContainerProxy getTabContainerProxy(android.content.Context p0) { return null; }
}
