package com.alibaba.ariver.resource.api.prepare;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PrepareContext {
    public java.lang.Object updateMode;
    public android.os.Bundle getSceneParams() { return null; }
    public android.os.Bundle getStartParams() { return null; }
    public void setEntryInfo(com.alibaba.ariver.app.api.EntryInfo p0) { }
    public java.lang.String getAppId() { return null; }
    public com.alibaba.ariver.resource.api.models.AppModel getAppModel() { return null; }
    public com.alibaba.ariver.resource.api.models.AppInfoQuery getAppInfoQuery() { return null; }
    public com.alibaba.ariver.app.api.EntryInfo getEntryInfo() { return null; }
    public java.lang.Object getPrepareData() { return null; }
}
