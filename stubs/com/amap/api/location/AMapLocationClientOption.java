/* Stand-in for the map-SDK location settings (outside SDK, not fetched). */
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode { Battery_Saving, Device_Sensors, Hight_Accuracy }

    public enum AMapLocationProtocol { HTTP, HTTPS }

    private static AMapLocationProtocol sProtocol = AMapLocationProtocol.HTTP;

    /**
     * These settings, and the protocol, are only stored: nothing in these stubs reads them, unlike
     * the SDK, where they shape how it locates.
     */
    private AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    private boolean onceLocation;
    private boolean needAddress = true;
    private boolean gpsFirst;
    private boolean cacheEnable = true;
    private long httpTimeOut = 30000;

    public static void setLocationProtocol(AMapLocationProtocol protocol) {
        sProtocol = protocol;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) { this.mode = mode; return this; }

    public AMapLocationClientOption setOnceLocation(boolean once) { onceLocation = once; return this; }

    public AMapLocationClientOption setNeedAddress(boolean need) { needAddress = need; return this; }

    public AMapLocationClientOption setGpsFirst(boolean first) { gpsFirst = first; return this; }

    public AMapLocationClientOption setLocationCacheEnable(boolean enable) { cacheEnable = enable; return this; }

    public AMapLocationClientOption setHttpTimeOut(long timeout) { httpTimeOut = timeout; return this; }
}
