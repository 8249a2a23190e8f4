package com.alibaba.triver.map.wrap;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface MapServiceProxy {
    static com.alibaba.triver.map.wrap.MapServiceProxy getInstance() { return null; }
    default void onMarkerTranslationEnd() { }
    default void update(com.alibaba.fastjson.JSONObject p0) { }
    default void onMarkerClick(java.lang.String p0) { }
    default void onInfoWindowClick(java.lang.String p0) { }
    default void onControlClick(java.lang.String p0) { }
}
