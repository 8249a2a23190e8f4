package com.alibaba.triver.kit.api.model;

/** Stand-in for the Triver host's title bar show/hide animation kind (outside host program, not fetched). */
public enum NavigatorBarAnimType {
    NULL, ALPHA, TRANSLATE
}
