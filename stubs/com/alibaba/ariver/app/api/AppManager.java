package com.alibaba.ariver.app.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppManager {
    public com.alibaba.ariver.app.api.App findAppByToken(long p0) { return null; }
}
