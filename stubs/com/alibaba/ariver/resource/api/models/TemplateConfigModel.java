package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TemplateConfigModel {
    public java.lang.String getTemplateId() { return null; }
    public com.alibaba.ariver.resource.api.models.TemplateExtModel getExtModel() { return null; }
    public boolean isTemplateValid() { return false; }
    public java.lang.String getAppKey() { return null; }
    public java.lang.String getTemplateVersion() { return null; }
    public void setExtModel(com.alibaba.ariver.resource.api.models.TemplateExtModel p0) { }
}
