package com.alibaba.ariver.engine;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class BaseEngineImpl implements com.alibaba.ariver.engine.api.RVEngine {
}
