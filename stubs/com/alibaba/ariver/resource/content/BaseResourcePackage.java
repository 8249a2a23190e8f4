package com.alibaba.ariver.resource.content;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BaseResourcePackage {
    public com.alibaba.ariver.resource.api.models.AppModel getAppModel() { return null; }
}
