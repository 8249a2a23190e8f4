package com.alibaba.triver.point;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface TriverCreatePagePoint {
    default void onCreatePage(com.alibaba.ariver.app.api.App p0, com.alibaba.ariver.app.PageNode p1, java.lang.String p2, android.os.Bundle p3, android.os.Bundle p4) { }
}
