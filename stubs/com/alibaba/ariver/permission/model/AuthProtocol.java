package com.alibaba.ariver.permission.model;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AuthProtocol {
    public java.lang.String getLink() { return null; }
    public java.lang.String getName() { return null; }
}
