package com.alibaba.ariver.resource.api.appinfo;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class UpdateAppCallback {
    public void onSuccess(java.util.List<com.alibaba.ariver.resource.api.models.AppModel> p0) { }
    public void onError(com.alibaba.ariver.resource.api.appinfo.UpdateAppException p0) { }
}
