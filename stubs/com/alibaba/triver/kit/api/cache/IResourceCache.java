package com.alibaba.triver.kit.api.cache;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IResourceCache {
    default java.lang.String getCache(java.lang.String p0) { return null; }
    default void saveCache(java.lang.String p0, java.lang.String p1) { }
    default void removeCache(java.lang.String p0) { }
}
