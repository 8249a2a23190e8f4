package com.alibaba.ariver.v8worker;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface JsApiHandler {
    default void setApp(com.alibaba.ariver.app.api.App app) { }
}
