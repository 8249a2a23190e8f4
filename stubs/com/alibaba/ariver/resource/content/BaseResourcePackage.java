package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.parser.ParseContext;
import com.alibaba.ariver.resource.parser.ParseFailedException;

/** Stand-in for the Ariver kernel's parsed package (outside host program, not fetched): hooks around parsing. */
public class BaseResourcePackage extends NormalResourcePackage {
    public BaseResourcePackage() {
    }

    public BaseResourcePackage(String appId, ResourceContext context) {
        super(appId, context);
    }

    protected void beforeParsePackage(ParseContext parseContext) { }
    protected void afterParsePackage(ParseContext parseContext) { }
    protected void onParsePackageSuccess(ParseContext parseContext) { }
    protected void onVerifyError(ParseFailedException e) { }
}
