package com.alibaba.triver.support.ui.auth.settings;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class StatusItemEntity {
    public boolean hasAccess;
    public java.lang.String scopeName;
    public boolean isLocalApi;
    public java.lang.String appId;
}
