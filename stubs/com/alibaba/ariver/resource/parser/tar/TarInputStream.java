package com.alibaba.ariver.resource.parser.tar;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TarInputStream {
    public TarInputStream() {
    }
    public TarInputStream(java.io.InputStream p0) {
    }
    public TarInputStream(java.io.BufferedInputStream p0) {
    }
}
