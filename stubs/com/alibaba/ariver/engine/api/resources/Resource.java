package com.alibaba.ariver.engine.api.resources;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLConnection;

/** Stand-in for the Ariver kernel's package resource (outside host program, not fetched): one file of a mini app's package, by url. */
public class Resource {
    protected String mUrl;
    protected byte[] mBytes;

    public Resource() {
    }

    public Resource(String url, byte[] bytes) {
        mUrl = url;
        mBytes = bytes;
    }

    public String getUrl() { return mUrl; }
    public byte[] getBytes() { return mBytes; }
    public InputStream getStream() { return mBytes == null ? null : new ByteArrayInputStream(mBytes); }
    public String getMimeType() { return mUrl == null ? null : URLConnection.guessContentTypeFromName(mUrl); }
    public String getEncoding() { return "UTF-8"; }
}
