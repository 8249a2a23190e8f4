package com.alibaba.ariver.app.api.point.engine;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface EngineInitFailedPoint {
    default com.alibaba.ariver.app.api.point.engine.EngineInitFailedPoint.Action onEngineInitFailed() { return null; }
    public static enum Action {
        SHOW_ERROR, EXIT;
    }
}
