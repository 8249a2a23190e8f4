package com.alibaba.ariver.resource.api.prepare;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): prepares an app before its container starts it; this base has no steps. */
public class PrepareController {
    public void moveToError(java.lang.Object p0) { }
    public void moveToError(com.alibaba.ariver.resource.api.prepare.PrepareException p0) { }
    /** Runs the prepare on the calling thread; true when the app may start. */
    public boolean start() { return true; }
}
