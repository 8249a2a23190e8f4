package com.alibaba.ariver.resource.parser;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ParseFailedException extends RuntimeException {
    public ParseFailedException() {
    }
    private int mCode;
    private com.alibaba.ariver.resource.parser.ParseContext mParseContext;
    public ParseFailedException(int code, java.lang.String message) {
        super(message);
        mCode = code;
    }
    public com.alibaba.ariver.resource.parser.ParseContext getParseContext() { return mParseContext; }
    public java.lang.String getCode() { return String.valueOf(mCode); }
}
