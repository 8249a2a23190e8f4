// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): handler contract (v2).
package com.taobao.pha.core.v2.tabcontainer;

public interface IPackageResourceHandler {
    String getPackageResource(String location);
}
