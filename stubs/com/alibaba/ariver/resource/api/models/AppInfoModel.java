package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class AppInfoModel implements java.io.Serializable {
    public com.alibaba.ariver.resource.api.models.TemplateConfigModel getTemplateConfig() { return null; }
    public java.lang.String getVhost() { return null; }
    public void setAppId(java.lang.String p0) { }
    public void setAppKey(java.lang.String p0) { }
    public void setName(java.lang.Object p0) { }
    public void setLogo(java.lang.Object p0) { }
    public void setTemplateConfig(com.alibaba.ariver.resource.api.models.TemplateConfigModel p0) { }
    public void setLogo(java.lang.String p0) { }
    public void setName(java.lang.String p0) { }
    public void setDesc(java.lang.String p0) { }
    public void setVhost(java.lang.String p0) { }
    public java.lang.String getAppId() { return null; }
    public java.lang.String getAppKey() { return null; }
    public java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> getPlugins() { return null; }
    public java.lang.String getVersion() { return null; }
    public java.lang.String getDeveloperVersion() { return null; }
    public java.lang.String getName() { return null; }
    public java.lang.String getLogo() { return null; }
    public void setDeveloperVersion(java.lang.Object p0) { }
    public java.lang.String getAlias() { return null; }
    public java.lang.String getDesc() { return null; }
    public java.lang.String getNewPackageUrl() { return null; }
    public java.lang.String getPackageUrl() { return null; }
}
