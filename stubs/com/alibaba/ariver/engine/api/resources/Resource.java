package com.alibaba.ariver.engine.api.resources;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class Resource {
    public byte[] getBytes() { return null; }
    public java.io.InputStream getStream() { return null; }
    public java.lang.String getMimeType() { return null; }
    public java.lang.String getEncoding() { return null; }
}
