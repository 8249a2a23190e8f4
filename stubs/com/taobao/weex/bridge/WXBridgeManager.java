// Stand-in for Weex's JS bridge (outside engine, not fetched): no JS runs; node events are handed
// to the instance's event record.
package com.taobao.weex.bridge;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;

import java.util.Map;

public class WXBridgeManager {
    private static final WXBridgeManager INSTANCE = new WXBridgeManager();

    public static WXBridgeManager getInstance() {
        return INSTANCE;
    }

    public void fireEventOnNode(String instanceId, String ref, String type, Map<String, Object> data,
                                Map<String, Object> domChanges) {
        WXSDKInstance instance = WXSDKManager.getInstance().getSDKInstance(instanceId);
        if (instance != null) {
            instance.fireEvent(ref, type, data);
        }
    }
}
