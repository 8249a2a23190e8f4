package com.alibaba.ariver.app;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class NodeInstance {
    public static long generateNodeId() { return 0; }
}
