// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): process-wide values.
package mtopsdk.mtop.global;

public class SDKConfig {
    private static final SDKConfig INSTANCE = new SDKConfig();
    private volatile String globalDeviceId;

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    public String getGlobalDeviceId() {
        return globalDeviceId;
    }

    public void setGlobalDeviceId(String deviceId) {
        this.globalDeviceId = deviceId;
    }
}
