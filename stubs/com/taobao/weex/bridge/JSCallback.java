// Stand-in for Weex's JS callback contract (outside engine, not fetched).
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
