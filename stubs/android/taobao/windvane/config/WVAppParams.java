// Stand-in for WindVane's start parameters (outside SDK, not fetched).
package android.taobao.windvane.config;

public class WVAppParams {
    public String appKey;
    public String appVersion;
    public String appTag;
    public String ttid;
    public String deviceId;
    public String imei;
    public String imsi;
    public String[] ucsdkappkeySec;
}
