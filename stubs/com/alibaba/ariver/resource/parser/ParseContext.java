package com.alibaba.ariver.resource.parser;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ParseContext {
    public java.lang.Object packagePath;
    public java.lang.Object needVerify;
    public java.lang.String appId;
    public java.lang.Object onlineHost;
    public java.lang.Object needCache;
    public java.lang.Object mainFileName;
}
