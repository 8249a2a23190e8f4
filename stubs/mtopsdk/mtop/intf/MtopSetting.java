// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): settings given before an instance is made; applied when it is made.
package mtopsdk.mtop.intf;

import mtopsdk.mtop.global.MtopConfig;

import java.util.HashMap;
import java.util.Map;

public class MtopSetting {
    private static final Map<String, MtopConfig> PENDING = new HashMap<String, MtopConfig>();

    static synchronized MtopConfig config(String instanceId) {
        String id = instanceId == null ? Mtop.Id.INNER : instanceId;
        MtopConfig config = PENDING.get(id);
        if (config == null) {
            config = new MtopConfig(id);
            PENDING.put(id, config);
        }
        return config;
    }

    public static void setAppKeyIndex(String instanceId, int onlineIndex, int dailyIndex) {
        MtopConfig config = config(instanceId);
        config.onlineAppKeyIndex = onlineIndex;
        config.dailyAppkeyIndex = dailyIndex;
    }

    public static void setAppKey(String instanceId, String appKey) {
        config(instanceId).appKey = appKey;
    }

    public static void setAppVersion(String instanceId, String appVersion) {
        config(instanceId).appVersion = appVersion;
    }
}
