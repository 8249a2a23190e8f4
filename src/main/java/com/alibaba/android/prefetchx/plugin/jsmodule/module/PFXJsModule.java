/*
 * Serializable record of one fetched JS module, with its location parts and the time it was
 * captured.
 */
package com.alibaba.android.prefetchx.plugin.jsmodule.module;

import java.io.Serializable;

/**
 * jsModule数据结构类
 */
public class PFXJsModule implements Serializable {

    // 模块数据
    public String data;
    // baseUrl
    public String baseUrl;
    // 域名
    public String host;
    // 模块路径
    public String modulePath;
    // 记录数据时间戳
    public long timestamp;

    /**
     * Private, so instances come only from create, which always stamps the timestamp.
     */
    private PFXJsModule() {
    }

    public static PFXJsModule create(String baseUrl, String data, String host, String modulePath) {
        PFXJsModule jsModule = new PFXJsModule();
        jsModule.data = data;
        jsModule.baseUrl = baseUrl;
        jsModule.host = host;
        jsModule.modulePath = modulePath;
        jsModule.timestamp = System.currentTimeMillis();
        return jsModule;
    }

    @Override
    public String toString() {
        // Newline-separated fields, in a different order from create's parameters, followed by
        // three newlines.
        return baseUrl + "\n" + host + "\n" + modulePath + "\n" + data + "\n" + timestamp + "\n\n\n";
    }
}
