// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): container kinds.
package com.taobao.pha.core.v2;

public enum PHAContainerType {
    MINIAPP, WEB
}
