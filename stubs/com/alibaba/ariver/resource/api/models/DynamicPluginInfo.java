package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class DynamicPluginInfo {
    public java.util.List<com.alibaba.ariver.resource.api.models.PluginModel> getPluginModels() { return null; }
}
