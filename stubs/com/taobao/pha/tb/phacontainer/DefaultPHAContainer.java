// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): the app's PHA page container; no app runs.
package com.taobao.pha.tb.phacontainer;

import com.taobao.pha.core.phacontainer.PHAWorker;
import com.taobao.pha.core.tabcontainer.IPHATinyAppMethodChannel;
import com.taobao.pha.core.tabcontainer.ITabContainerProxy;

public class DefaultPHAContainer {
    protected final ITabContainerProxy proxy;
    protected final int manifestKey;
    protected final IPHATinyAppMethodChannel methodChannel;
    protected final PHAWorker worker = new PHAWorker();

    public DefaultPHAContainer(ITabContainerProxy proxy, boolean reuseStack, int manifestKey) {
        this(proxy, reuseStack, manifestKey, null);
    }

    public DefaultPHAContainer(ITabContainerProxy proxy, boolean reuseStack, int manifestKey,
                               IPHATinyAppMethodChannel methodChannel) {
        this.proxy = proxy;
        this.manifestKey = manifestKey;
        this.methodChannel = methodChannel;
        if (methodChannel != null) {
            methodChannel.configTinyAppEnvForWorker(worker);
        }
    }

    public PHAWorker getWorker() {
        return worker;
    }
}
