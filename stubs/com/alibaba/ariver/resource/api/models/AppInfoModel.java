/*
 * Keeps an app's info as plain fields with getters and setters. The Object overloads of setName,
 * setLogo and setDeveloperVersion store the argument's toString(), or null when it is null, so
 * they can take values that are not strings.
 */
package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): an app's info (id, key, name, versions, package URLs, the plugins it uses) as the app-info server sends it. */
public class AppInfoModel implements java.io.Serializable {
    private java.lang.String appId;
    private java.lang.String appKey;
    private java.lang.String name;
    private java.lang.String logo;
    private java.lang.String desc;
    private java.lang.String alias;
    private java.lang.String version;
    private java.lang.String developerVersion;
    private java.lang.String vhost;
    private java.lang.String packageUrl;
    private java.lang.String newPackageUrl;
    private com.alibaba.ariver.resource.api.models.TemplateConfigModel templateConfig;
    private java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> plugins;
    public com.alibaba.ariver.resource.api.models.TemplateConfigModel getTemplateConfig() { return templateConfig; }
    public java.lang.String getVhost() { return vhost; }
    public void setAppId(java.lang.String appId) { this.appId = appId; }
    public void setAppKey(java.lang.String appKey) { this.appKey = appKey; }
    public void setName(java.lang.Object name) { this.name = name == null ? null : name.toString(); }
    public void setLogo(java.lang.Object logo) { this.logo = logo == null ? null : logo.toString(); }
    public void setTemplateConfig(com.alibaba.ariver.resource.api.models.TemplateConfigModel templateConfig) { this.templateConfig = templateConfig; }
    public void setLogo(java.lang.String logo) { this.logo = logo; }
    public void setName(java.lang.String name) { this.name = name; }
    public void setDesc(java.lang.String desc) { this.desc = desc; }
    public void setVhost(java.lang.String vhost) { this.vhost = vhost; }
    public java.lang.String getAppId() { return appId; }
    public java.lang.String getAppKey() { return appKey; }
    public java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> getPlugins() { return plugins; }
    public java.lang.String getVersion() { return version; }
    public void setVersion(java.lang.String version) { this.version = version; }
    public java.lang.String getDeveloperVersion() { return developerVersion; }
    public java.lang.String getName() { return name; }
    public java.lang.String getLogo() { return logo; }
    public void setDeveloperVersion(java.lang.Object developerVersion) { this.developerVersion = developerVersion == null ? null : developerVersion.toString(); }
    public java.lang.String getAlias() { return alias; }
    public java.lang.String getDesc() { return desc; }
    public java.lang.String getNewPackageUrl() { return newPackageUrl; }
    public java.lang.String getPackageUrl() { return packageUrl; }
    public void setPackageUrl(java.lang.String packageUrl) { this.packageUrl = packageUrl; }
}
