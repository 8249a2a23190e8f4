// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): settings of one Mtop instance.
package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.framework.manager.FilterManager;
import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public final String instanceId;
    public Context context;
    public FilterManager filterManager = new FilterManager();
    public EnvModeEnum envMode = EnvModeEnum.ONLINE;
    public String appKey;
    public String appVersion;
    public int onlineAppKeyIndex;
    public int dailyAppkeyIndex;
    public String ttid;
    public String utdid;
    public String deviceId;
    public boolean logSwitch;
    public final MtopDomain mtopDomain = new MtopDomain();

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }
}
