/* Stand-in for third-party sign-in settings (outside SDK, not fetched). */
package com.taobao.android.sns4android;

public class SNSConfig {
    public SNSPlatform platform;
    public String app_id;
    public String pid;
    public String sign_type;
}
