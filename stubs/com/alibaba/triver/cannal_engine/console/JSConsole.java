package com.alibaba.triver.cannal_engine.console;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class JSConsole {
    public static void setup(com.alipay.mobile.jsengine.v8.V8 p0, com.alibaba.ariver.app.api.App p1) { }
}
