package com.alibaba.triver.prefetch.core;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IPrefetchOption<T> {
    default T getPrefetchKey() { return null; }
}
