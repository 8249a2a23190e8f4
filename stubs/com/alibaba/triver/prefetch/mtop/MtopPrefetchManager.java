package com.alibaba.triver.prefetch.mtop;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class MtopPrefetchManager {
    public static com.alibaba.triver.prefetch.mtop.MtopPrefetchManager getInstance() { return null; }
    public void doPrefetch(com.alibaba.triver.prefetch.mtop.MtopPrefetchOption p0, com.alibaba.triver.prefetch.core.IPrefetchListener p1) { }
}
