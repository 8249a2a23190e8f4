// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): an SDK instance keeps the app's settings and session and builds calls.
// Calls do not leave the process: MtopBuilder hands them to the local gateway (localgateway.Gateway).
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class Mtop {
    public interface Id {
        String INNER = "INNER";
        String OPEN = "OPEN";
    }

    private static final Map<String, Mtop> INSTANCES = new HashMap<String, Mtop>();

    private final String instanceId;
    private final MtopConfig mtopConfig;
    private final AtomicInteger seq = new AtomicInteger();
    private volatile String sid;
    private volatile String userId;

    private Mtop(String instanceId, MtopConfig config) {
        this.instanceId = instanceId;
        this.mtopConfig = config;
    }

    public static Mtop instance(Context context) {
        return instance(Id.INNER, context);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static synchronized Mtop instance(String instanceId, Context context, String ttid) {
        String id = instanceId == null ? Id.INNER : instanceId;
        Mtop mtop = INSTANCES.get(id);
        if (mtop == null) {
            mtop = new Mtop(id, MtopSetting.config(id));
            INSTANCES.put(id, mtop);
        }
        if (context != null && mtop.mtopConfig.context == null) {
            mtop.mtopConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        if (ttid != null) {
            mtop.registerTtid(ttid);
        }
        return mtop;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    /**
     * Always true here, as this stub has no initialization to wait for; the SDK's Mtop reports
     * whether its initialization has finished.
     */
    public boolean checkMtopSDKInit() {
        return true;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    /** A request object that does not implement IMTOPDataObject, read the same way. */
    public MtopBuilder build(Object request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public Mtop logSwitch(boolean open) {
        mtopConfig.logSwitch = open;
        return this;
    }

    public Mtop registerTtid(String ttid) {
        mtopConfig.ttid = ttid;
        return this;
    }

    public Mtop registerUtdid(String utdid) {
        mtopConfig.utdid = utdid;
        return this;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            mtopConfig.envMode = envMode;
        }
        return this;
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        return this;
    }

    public Mtop logout() {
        this.sid = null;
        this.userId = null;
        return this;
    }

    public String getSid() {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    /** The user id of the account named by userInfo; this app signs in one account ("DEFAULT"). */
    public String getMultiAccountUserId(String userInfo) {
        return userInfo == null || "DEFAULT".equals(userInfo) ? userId : null;
    }

    String nextSeqNo() {
        return instanceId + "." + seq.incrementAndGet();
    }
}
