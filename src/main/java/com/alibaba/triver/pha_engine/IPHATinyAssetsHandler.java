/*
 * Base asset provider with defaults: the bundled pha-bridge.js for the bridge, null for any asset
 * URL, and an empty PHA script.
 */
package com.alibaba.triver.pha_engine;

import com.taobao.pha.core.utils.FileUtils;

public abstract class IPHATinyAssetsHandler {

    public String getPHABridgeJSContent() {
        return FileUtils.loadAsset("pha-bridge.js");
    }

    public String getAsset(String url) {
        return null;
    }

    public String getPHAJs() {
        return "";
    }

}
