package com.taobao.zcachecorewrapper.model;


/** Stand-in for a Taobao client SDK (outside SDK, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Error implements java.io.Serializable {
    public int errCode;
    public java.lang.String errMsg;
}
