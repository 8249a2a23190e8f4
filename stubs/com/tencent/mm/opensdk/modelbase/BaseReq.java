/* Stand-in for the WeChat SDK's request base (outside SDK, not fetched). */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;
}
