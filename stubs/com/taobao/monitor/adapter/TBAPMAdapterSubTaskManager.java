/* Stand-in for APM launch sub-task timing (outside SDK, not fetched): times each named task and logs it. */
package com.taobao.monitor.adapter;

import android.os.SystemClock;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TBAPMAdapterSubTaskManager {
    private static final Map<String, Long> sStarts = new ConcurrentHashMap<>();

    public static void onStartTask(String name) {
        if (name != null) {
            sStarts.put(name, SystemClock.elapsedRealtime());
        }
    }

    public static void onEndTask(String name) {
        Long start = name == null ? null : sStarts.remove(name);
        if (start != null) {
            Log.d("APM", "task " + name + " " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}
