/* Stand-in for single-sign-on request values (outside SDK, not fetched). */
package com.taobao.android.sso.v2.launch.model;

public interface ISsoRemoteParam {
    String getTtid();

    String getDeviceId();

    String getAppKey();

    String getApdid();

    String getUmidToken();

    String getAtlas();
}
