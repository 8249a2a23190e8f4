// Stand-in for the Weex 2 (MUS) widget engine (outside engine, not fetched; HAND-WRITTEN, keep): debug request hook.
package com.taobao.android.weex_framework.adapter;

import java.util.Map;

public interface IWMDebugAdapter {
    boolean setCustomRequest(String url, Map<String, String> params, IMUSHttpAdapter.HttpRequestListener listener);
}
