package com.alibaba.triver.pha_engine;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ISupportEvent {
    default void setEventState(java.lang.String p0, boolean p1) { }
    default void fireEventCallback(java.lang.String p0, com.alibaba.fastjson.JSONObject p1) { }
}
