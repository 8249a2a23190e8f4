package com.alibaba.triver.monitor;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ILiteDb {
    default java.util.List<java.lang.String> select() { return null; }
    default void delete() { }
    default void insert(java.lang.String p0) { }
}
