package com.alibaba.triver.kit.api.widget;

/** Stand-in for the Triver host's title view (outside host program, not fetched): finds the action of a type. */
public interface ITitleView {
    <T> T getAction(Class<T> clazz);
}
