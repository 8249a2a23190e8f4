package com.alibaba.ariver.app.api.point.activity;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ActivityResultPoint {
    default void onActivityResult(int p0, int p1, android.content.Intent p2) { }
}
