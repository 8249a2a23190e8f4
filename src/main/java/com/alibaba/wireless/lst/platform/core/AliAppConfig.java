/*
 * Holds one shared app configuration whose setters return the instance, so calls can be chained at
 * startup; the environment stays ONLINE until set. getTTID builds an identifier from the channel,
 * the tag and the installed version name.
 */
package com.alibaba.wireless.lst.platform.core;

import android.content.Context;

import com.alibaba.wireless.lst.platform.core.utils.ContextUtil;

/**
 * App identity for the platform SDKs: app key, channel, name and environment.
 */
public class AliAppConfig {

    /**
     * Created eagerly, so get() never returns null and needs no locking.
     */
    private static final AliAppConfig sInstance = new AliAppConfig();

    private String appKey;
    private String mtlTag;
    private String channelId;
    private String appName;
    private EnvEnum envEnum = EnvEnum.ONLINE;

    public static AliAppConfig get() {
        return sInstance;
    }

    public AliAppConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getAppKey() {
        return appKey;
    }

    public AliAppConfig setMtlTag(String mtlTag) {
        this.mtlTag = mtlTag;
        return this;
    }

    public AliAppConfig setChannelId(String channelId) {
        this.channelId = channelId;
        return this;
    }

    public AliAppConfig setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    public AliAppConfig setEnvEnum(EnvEnum envEnum) {
        this.envEnum = envEnum;
        return this;
    }

    public EnvEnum getEnvEnum() {
        return envEnum;
    }

    /**
     * "channel@tag_version", e.g. "1619715738746@mmcHmjs_android_1.0.0".
     */
    public String getTTID(Context context) {
        return channelId + "@" + mtlTag + "_" + ContextUtil.getVersionName(context);
    }
}
