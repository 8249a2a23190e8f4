package com.alibaba.ariver.kernel.api.security;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AccessController {
    public void setAccessControlManagement(com.alibaba.ariver.permission.DefaultAccessControlManagement p0) { }
}
