package com.alibaba.triver.kit.api.widget;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IMenu {
    default void showMenu(android.content.Context p0, com.alibaba.triver.kit.api.Page p1) { }
}
