// Stand-in for Weex's built-in global event module (outside engine, not fetched).
package com.taobao.weex;

import com.taobao.weex.common.WXModule;

public class WXGlobalEventModule extends WXModule {
}
