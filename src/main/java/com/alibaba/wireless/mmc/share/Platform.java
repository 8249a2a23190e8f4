/*
 * Share platforms; ShareSDKProxy keys its stored app keys and intent handling by these values.
 */
package com.alibaba.wireless.mmc.share;

/**
 * 分享平台
 */
public enum Platform {
    WX
}
