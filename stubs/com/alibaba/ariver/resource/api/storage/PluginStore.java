package com.alibaba.ariver.resource.api.storage;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class PluginStore {
    public java.util.Map<java.lang.String, com.alibaba.ariver.resource.api.models.PluginModel> getDynamicPluginModelMap() { return null; }
}
