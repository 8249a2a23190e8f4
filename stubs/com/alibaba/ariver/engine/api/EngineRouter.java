package com.alibaba.ariver.engine.api;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): finds an engine's JS worker by its id; a plain engine has none. */
public interface EngineRouter {
    default Worker getWorkerById(String workerId) { return null; }
}
