package com.alibaba.ariver.kernel.common.storage;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface KVStorageProxy {
    default void remove(String p0, String p1) { }
    default void putString(java.lang.String p0, java.lang.String p1, java.lang.String p2) { }
    default java.lang.String getString(java.lang.String p0, java.lang.String p1) { return null; }
    default void clear(java.lang.String p0) { }
    default void reload() { }
}
