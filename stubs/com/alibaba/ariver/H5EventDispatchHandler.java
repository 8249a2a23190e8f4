package com.alibaba.ariver;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface H5EventDispatchHandler {
    static android.os.Handler getAsyncHandler() { return null; }
}
