package com.alibaba.ariver.resource.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppxNgResourcePackage {
    public java.lang.Object mainFileName;
    public AppxNgResourcePackage() {
    }
    public AppxNgResourcePackage(com.alibaba.ariver.resource.api.ResourceContext p0) {
    }
    public void beforeParsePackage(com.alibaba.ariver.resource.parser.ParseContext p0) { }
    public void afterParsePackage(com.alibaba.ariver.resource.parser.ParseContext p0) { }
    public void onVerifyError(com.alibaba.ariver.resource.parser.ParseFailedException p0) { }
}
