// Stand-in for the Weex mega-bridge adapter contract (outside engine, not fetched).
package com.alibaba.aliweex.adapter;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

public interface IMegBridgeAdapter {
    void init(WXSDKInstance instance);

    Object call(String module, String method, JSONObject args, JSCallback success, JSCallback error,
                JSCallback global);
}
