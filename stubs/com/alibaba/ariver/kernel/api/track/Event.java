package com.alibaba.ariver.kernel.api.track;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Event {
    public java.lang.String getKey() { return null; }
    public boolean getType() { return false; }
}
