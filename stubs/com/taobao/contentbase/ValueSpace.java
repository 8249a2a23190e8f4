package com.taobao.contentbase;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ValueSpace {
    public ValueSpace() {
    }
    public ValueSpace(java.lang.Object p0, java.lang.String p1) {
    }
    public void put(java.lang.Object p0, java.lang.Object p1) { }
}
