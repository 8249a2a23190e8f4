/* Stand-in for the common service proxy holder (outside SDK, not fetched): keeps the proxy the app registers. */
package com.alibaba.android.common;

public class ServiceProxyFactory {
    private static volatile ServiceProxy sProxy;

    public static void registerProxy(ServiceProxy proxy) {
        sProxy = proxy;
    }

    public static ServiceProxy getProxy() {
        return sProxy;
    }
}
