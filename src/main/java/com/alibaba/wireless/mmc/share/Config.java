/*
 * Carries the Android context and app id that WXShare.init uses to register with WeChat.
 */
package com.alibaba.wireless.mmc.share;

import android.content.Context;

public class Config implements IShare.IConfig {
    public Config(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    public Context context;
    public String appId;
}
