package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;

/** Stand-in for the Ariver kernel's AppxResourcePackage (outside host program, not fetched): a package of the context's app. */
public class AppxResourcePackage extends BaseResourcePackage {
    public AppxResourcePackage(ResourceContext context) {
        super(context == null ? null : context.getAppId(), context);
    }
}
