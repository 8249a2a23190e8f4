package com.alibaba.ariver.resource.api.prepare;


/** Stand-in for the Ariver mini-app kernel (outside host program, not fetched): how an app's info is updated at its start, fetched before the start (SYNC_FORCE) or after it. */
public enum UpdateMode {
    SYNC_FORCE, ASYNC;
}
