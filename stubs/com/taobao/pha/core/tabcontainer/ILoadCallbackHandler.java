// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): handler contract.
package com.taobao.pha.core.tabcontainer;

public interface ILoadCallbackHandler {
    void onLoadCallback(int type, long timestamp);
}
