package com.alibaba.triver.alibaba.api;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AlibabaSnapshotExtension implements com.alibaba.ariver.kernel.api.extension.bridge.BridgeExtension {
    public com.alibaba.ariver.kernel.api.security.Permission permit() { return null; }
}
