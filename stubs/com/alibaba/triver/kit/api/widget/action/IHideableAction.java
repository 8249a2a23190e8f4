package com.alibaba.triver.kit.api.widget.action;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IHideableAction {
    default void hide() { }
    default void show() { }
}
