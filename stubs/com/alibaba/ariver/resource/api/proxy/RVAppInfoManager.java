package com.alibaba.ariver.resource.api.proxy;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface RVAppInfoManager {
    default void saveAppModelList(java.lang.Object p0) { }
    default com.alibaba.ariver.resource.api.models.AppModel getAppModel(com.alibaba.ariver.resource.api.models.AppInfoQuery p0) { return null; }
    default java.lang.String findUrlMappedAppId(java.lang.String p0) { return null; }
    default long getLastUpdateTime(java.lang.String p0) { return 0; }
    default void refreshUpdateTime(java.lang.String p0, long p1) { }
    default com.alibaba.ariver.resource.api.models.AppInfoModel getAppInfoModel(com.alibaba.ariver.resource.api.models.AppInfoQuery p0) { return null; }
    default void saveAppModelList(java.util.List<com.alibaba.ariver.resource.api.models.AppModel> p0) { }
}
