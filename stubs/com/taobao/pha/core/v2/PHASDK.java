// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): v2 entry: the adapter.
package com.taobao.pha.core.v2;

import com.taobao.pha.core.v2.tabcontainer.IPackageResourceHandler;

public class PHASDK {
    private static final Adapter ADAPTER = new Adapter();

    public static Adapter adapter() {
        return ADAPTER;
    }

    public static class Adapter {
        private IPackageResourceHandler packageResourceHandler;

        public void setPackageResourceHandler(IPackageResourceHandler handler) {
            packageResourceHandler = handler;
        }

        public IPackageResourceHandler getPackageResourceHandler() {
            return packageResourceHandler;
        }
    }
}
