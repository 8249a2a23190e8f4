package com.alibaba.ariver.resource.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppxResourcePackage {
    public AppxResourcePackage() {
    }
    public AppxResourcePackage(com.alibaba.ariver.resource.api.ResourceContext p0) {
    }
    public void beforeParsePackage(com.alibaba.ariver.resource.parser.ParseContext p0) { }
    public void afterParsePackage(com.alibaba.ariver.resource.parser.ParseContext p0) { }
    public void onVerifyError(com.alibaba.ariver.resource.parser.ParseFailedException p0) { }
    public com.alibaba.ariver.engine.api.resources.Resource get(com.alibaba.ariver.resource.api.content.ResourceQuery p0) { return null; }
}
