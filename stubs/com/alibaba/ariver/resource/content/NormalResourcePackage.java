/*
 * Keeps an app id and context; the app model is read from the context's app.
 */
package com.alibaba.ariver.resource.content;

import com.alibaba.ariver.resource.api.ResourceContext;
import com.alibaba.ariver.resource.api.models.AppModel;

/** Stand-in for the Ariver kernel's package of one app id (outside host program, not fetched). */
public class NormalResourcePackage extends BaseStoragePackage {
    protected String mAppId;
    protected ResourceContext mResourceContext;

    public NormalResourcePackage() {
    }

    public NormalResourcePackage(String appId, ResourceContext context) {
        mAppId = appId;
        mResourceContext = context;
    }

    @Override
    public String appId() { return mAppId; }
    public AppModel getAppModel() { return mResourceContext == null || mResourceContext.getApp() == null ? null : mResourceContext.getApp().getData(AppModel.class); }
    protected boolean canHotUpdate(String previousVersion) { return false; }
    protected boolean needWaitSetupWhenGet() { return false; }
}
