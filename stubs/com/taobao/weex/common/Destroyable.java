// Stand-in for Weex's destroy hook (outside engine, not fetched).
package com.taobao.weex.common;

public interface Destroyable {
    void destroy();
}
