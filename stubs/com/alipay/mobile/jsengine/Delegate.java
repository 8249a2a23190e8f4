package com.alipay.mobile.jsengine;


/** Stand-in for the Alipay JS engine (outside engine, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Delegate {
    public java.lang.String getWebViewCoreSoPath() { return null; }
    public void unzipWebViewCoreSo() { }
}
