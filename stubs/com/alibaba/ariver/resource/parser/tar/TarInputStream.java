package com.alibaba.ariver.resource.parser.tar;

import java.io.FilterInputStream;
import java.io.InputStream;

/** Stand-in for the Ariver kernel's tar package reader (outside host program, not fetched): this stand-in reads the stream as is. */
public class TarInputStream extends FilterInputStream {
    public TarInputStream(InputStream in) {
        super(in);
    }
}
