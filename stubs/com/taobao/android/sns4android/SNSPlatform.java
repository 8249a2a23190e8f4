/* Stand-in for third-party sign-in platforms (outside SDK, not fetched). */
package com.taobao.android.sns4android;

public enum SNSPlatform {
    PLATFORM_ALIPAY
}
