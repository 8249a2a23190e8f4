package com.alibaba.triver.prefetch.core;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IPrefetchManager {
    default void doPrefetch(com.alibaba.triver.prefetch.core.IPrefetchOption p0, com.alibaba.triver.prefetch.core.IPrefetchListener p1) { }
    default void getPrefetchData(com.alibaba.triver.prefetch.core.IPrefetchOption p0, com.alibaba.triver.prefetch.core.IPrefetchListener p1) { }
}
