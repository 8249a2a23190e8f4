package com.alibaba.ariver.resource.api.prepare;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class StepType {
    public static final java.lang.Object UPDATE = null;
    public static final java.lang.Object OFFLINE = null;
    public static final java.lang.Object START = null;
    public static final java.lang.Object SETUP = null;
}
