package com.alibaba.ariver.resource.api.snapshot;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface ISnapshotProxy {
    default boolean isSnapshotFileExist(com.alibaba.ariver.app.api.App p0) { return false; }
    default java.lang.String getSnapshotExtDir(com.alibaba.ariver.app.api.App p0) { return null; }
    default void snapshotHit(com.alibaba.ariver.app.api.App p0) { }
    default boolean isSnapshotEnable(com.alibaba.ariver.app.api.App p0) { return false; }
}
