package com.alibaba.triver.kit.api.model;

import java.util.List;

/** Stand-in for the Triver host's subscription-auth answer model (outside host program, not fetched): one domain's resources and its access token, read from the answer's JSON. */
public class SubscribeDomainItemModel {
    private String appLogo;
    private String appName;
    private String domainName;
    private String domainKey;
    private List<SubscribeResouceItemModel> resourceItems;
    private boolean showKeepSelection;
    private boolean keepSelection;
    private String accessToken;
    private String validTime;

    public String getAppLogo() { return appLogo; }
    public void setAppLogo(String appLogo) { this.appLogo = appLogo; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getDomainName() { return domainName; }
    public void setDomainName(String domainName) { this.domainName = domainName; }
    public String getDomainKey() { return domainKey; }
    public void setDomainKey(String domainKey) { this.domainKey = domainKey; }
    public List<SubscribeResouceItemModel> getResourceItems() { return resourceItems; }
    public void setResourceItems(List<SubscribeResouceItemModel> resourceItems) { this.resourceItems = resourceItems; }
    public boolean isShowKeepSelection() { return showKeepSelection; }
    public void setShowKeepSelection(boolean showKeepSelection) { this.showKeepSelection = showKeepSelection; }
    public boolean isKeepSelection() { return keepSelection; }
    public void setKeepSelection(boolean keepSelection) { this.keepSelection = keepSelection; }
    public String getAccessToken() { return accessToken; }
    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
    public String getValidTime() { return validTime; }
    public void setValidTime(String validTime) { this.validTime = validTime; }
}
