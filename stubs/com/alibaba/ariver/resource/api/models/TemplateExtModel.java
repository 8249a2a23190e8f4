package com.alibaba.ariver.resource.api.models;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class TemplateExtModel {
    public void setExtEnable(boolean p0) { }
    public void setExtObj(com.alibaba.fastjson.JSONObject p0) { }
}
