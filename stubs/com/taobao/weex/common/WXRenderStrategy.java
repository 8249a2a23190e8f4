// Stand-in for Weex's render strategy (outside engine, not fetched).
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE, DATA_RENDER
}
