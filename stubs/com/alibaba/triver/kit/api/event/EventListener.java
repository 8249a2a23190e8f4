package com.alibaba.triver.kit.api.event;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface EventListener {
    default java.lang.Object getThreadMode() { return null; }
    default void onEvent(com.alibaba.triver.kit.api.event.Event p0) { }
}
