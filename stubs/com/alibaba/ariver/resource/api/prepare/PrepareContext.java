package com.alibaba.ariver.resource.api.prepare;

import android.os.Bundle;

import com.alibaba.ariver.app.api.EntryInfo;
import com.alibaba.ariver.resource.api.models.AppInfoQuery;
import com.alibaba.ariver.resource.api.models.AppModel;

/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): what an app's prepare works on (its id, start and scene params, the app info found) and gives the app. */
public class PrepareContext {
    public java.lang.Object updateMode;
    private final String mAppId;
    private final Bundle mStartParams;
    private final Bundle mSceneParams;
    private final AppInfoQuery mAppInfoQuery;
    private AppModel mAppModel;
    private EntryInfo mEntryInfo;

    public PrepareContext(String appId, Bundle startParams, Bundle sceneParams) {
        mAppId = appId;
        mStartParams = startParams;
        mSceneParams = sceneParams;
        mAppInfoQuery = new AppInfoQuery(appId);
    }

    public android.os.Bundle getSceneParams() { return mSceneParams; }
    public android.os.Bundle getStartParams() { return mStartParams; }
    public void setEntryInfo(com.alibaba.ariver.app.api.EntryInfo entryInfo) { mEntryInfo = entryInfo; }
    public java.lang.String getAppId() { return mAppId; }
    public void setAppModel(AppModel appModel) { mAppModel = appModel; }
    public com.alibaba.ariver.resource.api.models.AppModel getAppModel() { return mAppModel; }
    public com.alibaba.ariver.resource.api.models.AppInfoQuery getAppInfoQuery() { return mAppInfoQuery; }
    public com.alibaba.ariver.app.api.EntryInfo getEntryInfo() { return mEntryInfo; }
    public java.lang.Object getPrepareData() { return this; }
}
