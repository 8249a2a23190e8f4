package com.alibaba.triver.triver_worker.v8worker.jsi;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AriverJSEngineDelegate extends com.alipay.mobile.jsengine.Delegate {
}
