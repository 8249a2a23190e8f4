package com.alibaba.triver.support.ui.auth.newsetting.model;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class ScopeSettingEntity {
    public java.lang.String type;
    public java.util.List<com.alibaba.ariver.permission.extension.auth.ScopeEntity> scopes;
    public java.lang.String sceneCode;
    public java.util.List<com.alibaba.triver.support.ui.auth.newsetting.model.DomianItemEntity> domainItems;
}
