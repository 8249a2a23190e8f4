package com.alipay.mobile.jsengine.v8;


/** Stand-in for the Alipay JS engine (outside engine, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class V8Context {
    public V8Context() {
    }
    public V8Context(com.alipay.mobile.jsengine.v8.V8 p0, com.alipay.mobile.jsengine.v8.V8Object p1, java.lang.String p2) {
    }
    public void enter() { }
    public java.lang.Long getContextHandle() { return null; }
    public void release() { }
}
