// Stand-in for the MTOP gateway SDK (outside SDK, not fetched): hands out this install's device id (made once, kept in preferences).
package mtopsdk.mtop.deviceid;

import android.content.Context;
import android.content.SharedPreferences;

import mtopsdk.mtop.global.SDKConfig;

import java.util.UUID;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class DeviceIDManager {
    private static final DeviceIDManager INSTANCE = new DeviceIDManager();

    public static DeviceIDManager getInstance() {
        return INSTANCE;
    }

    /**
     * The SDK fetches the device id from the gateway; this stub makes a random one locally and
     * returns it already completed.
     */
    public synchronized Future<String> getDeviceID(Context context, String appKey) {
        String id = SDKConfig.getInstance().getGlobalDeviceId();
        if (id == null && context != null) {
            SharedPreferences sp = context.getSharedPreferences("mtopsdk_device", Context.MODE_PRIVATE);
            id = sp.getString("deviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                sp.edit().putString("deviceId", id).apply();
            }
            SDKConfig.getInstance().setGlobalDeviceId(id);
        }
        final String result = id;
        FutureTask<String> task = new FutureTask<String>(() -> result);
        task.run();
        return task;
    }
}
