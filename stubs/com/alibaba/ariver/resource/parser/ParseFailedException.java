package com.alibaba.ariver.resource.parser;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ParseFailedException {
    public ParseFailedException() {
    }
    public ParseFailedException(int p0, java.lang.String p1) {
    }
    public com.alibaba.ariver.resource.parser.ParseContext getParseContext() { return null; }
    public java.lang.String getCode() { return null; }
    public void getMessage() { }
}
