package com.alibaba.triver.kit.api.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ActionSheetCache {
    public java.util.Map<java.lang.String, java.lang.Object> getData() { return null; }
}
