/*
 * Supplies the PHA app script by first asking getAsset for a copy at a fixed CDN path, falling
 * back to the superclass result when that copy is empty. The tiny-app bridge script is loaded from
 * a bundled asset.
 */
package com.alibaba.triver.pha_engine;

import android.text.TextUtils;

import com.taobao.pha.core.utils.FileUtils;
import com.taobao.pha.core.utils.LogUtils;

public class DefaultPHATinyAssetsHandler extends IPHATinyAssetsHandler{

    private static final String TAG = "DefaultPHAAssetsHandler";

    @Override
    public String getPHAJs() {
        String content = getAsset("//g.alicdn.com/pha/pha-js/pha-app/dist/index.min.js");
        if (!TextUtils.isEmpty(content)) {
            LogUtils.logi("use zcache pha-app");
            return content;
        }
        return super.getPHAJs();
    }

    @Override
    public String getPHABridgeJSContent() {
        return FileUtils.loadAsset("tinyapp_bridge_src.js");
    }
}
