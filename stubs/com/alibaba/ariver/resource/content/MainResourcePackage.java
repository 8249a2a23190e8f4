package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;

/** Stand-in for the Ariver kernel's MainResourcePackage (outside host program, not fetched): a package of the context's app. */
public class MainResourcePackage extends BaseResourcePackage {
    public MainResourcePackage(ResourceContext context) {
        super(context == null ? null : context.getAppId(), context);
    }
}
