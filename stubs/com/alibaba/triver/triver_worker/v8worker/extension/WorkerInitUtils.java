package com.alibaba.triver.triver_worker.v8worker.extension;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public class WorkerInitUtils {
    public static void notifyWorkerInitedAfterAppStart(java.lang.Object p0, com.alibaba.ariver.app.api.App p1) { }
    public static void notifyWorkerInitedBeforeAppStart(java.lang.Object p0) { }
}
