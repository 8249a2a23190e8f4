// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): handler contract.
package com.taobao.pha.core.tabcontainer;

import android.content.Context;

public interface ITabContainerHandler {
    ITabContainerProxy getTabContainerProxy(Context context);
}
