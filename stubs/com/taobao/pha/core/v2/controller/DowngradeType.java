// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): reasons to fall back.
package com.taobao.pha.core.v2.controller;

public enum DowngradeType {
    MANIFEST_DATA_EMPTY, WORKER_LOAD_FAILED, UC_NOT_READY
}
