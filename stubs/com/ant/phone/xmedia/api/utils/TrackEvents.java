/* Stand-in for the on-device vision SDK's tracking (outside SDK, not fetched): collects fields and logs them. */
package com.ant.phone.xmedia.api.utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class TrackEvents {
    private final Map<String, String> fields = new HashMap<>();

    public TrackEvents(String bizId, String caseId, String modelId) {
        fields.put("bizId", bizId);
        fields.put("caseId", caseId);
        fields.put("modelId", modelId);
    }

    public void putResult(int result) { fields.put("result", String.valueOf(result)); }

    public void putCostTime(long cost) { fields.put("cost", String.valueOf(cost)); }

    public void putExtraEvent(String key, String value) { fields.put(key, value); }

    public boolean inSampling(int sampling) {
        return sampling <= 1 || new Random().nextInt(sampling) == 0;
    }

    public void track(String event) { Log.d("XMedia", event + " " + fields); }

    public void tracking() { Log.d("XMedia", String.valueOf(fields)); }
}
