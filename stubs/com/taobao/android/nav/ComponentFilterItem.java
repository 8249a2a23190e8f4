// Stand-in for the Taobao Nav SDK's component rule (outside SDK, not fetched).
package com.taobao.android.nav;

public abstract class ComponentFilterItem {
    public abstract boolean packageNameFilter(String packageName);

    public abstract boolean classNameFilter(String className);
}
