package com.alibaba.ariver.resource.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PluginResourcePackage extends com.alibaba.ariver.resource.content.BaseResourcePackage {
    public java.lang.Object mainFileName;
    public PluginResourcePackage() {
    }
    public PluginResourcePackage(com.alibaba.ariver.resource.api.models.AppModel p0, com.alibaba.ariver.resource.api.models.PluginModel p1, com.alibaba.ariver.resource.api.ResourceContext p2) {
    }
    public void beforeParsePackage(com.alibaba.ariver.resource.parser.ParseContext p0) { }
    public void onParsePackageSuccess(com.alibaba.ariver.resource.parser.ParseContext p0) { }
    public void onVerifyError(com.alibaba.ariver.resource.parser.ParseFailedException p0) { }
    public com.alibaba.ariver.resource.api.models.PluginModel getPluginModel() { return null; }
}
