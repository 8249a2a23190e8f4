// Stand-in for the Weex broadcast module (outside engine, not fetched).
package com.alibaba.aliweex.adapter.module.broadcast;

import com.taobao.weex.common.WXModule;

public class WXBroadcastModule extends WXModule {
}
