package com.alibaba.ariver.resource.api.prepare;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PrepareController {
    public void moveToError(java.lang.Object p0) { }
    public void moveToError(com.alibaba.ariver.resource.api.prepare.PrepareException p0) { }
}
