package com.alibaba.ariver.resource.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BaseResourcePackage implements com.alibaba.ariver.resource.api.content.ResourcePackage {
    public com.alibaba.ariver.resource.api.models.AppModel getAppModel() { return null; }
}
