package com.taobao.apm.monitor.memory;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Watches destroyed activities through weak references; those still reachable are counted per
 * class, as candidates for leaks.
 */
public class ActivityDumper {
    private static final List<WeakReference<Activity>> sWatched = new ArrayList<>();

    public static void watch(Activity activity) {
        synchronized (sWatched) {
            sWatched.add(new WeakReference<>(activity));
        }
    }

    /**
     * Per class name, the number of destroyed activities not yet collected, and their total under
     * "activityNum".
     */
    public static Map<String, String> getAllNumOfActivities() {
        Map<String, Integer> counts = new HashMap<>();
        int total = 0;
        synchronized (sWatched) {
            Iterator<WeakReference<Activity>> it = sWatched.iterator();
            while (it.hasNext()) {
                Activity activity = it.next().get();
                if (activity == null) {
                    it.remove();
                    continue;
                }
                String name = activity.getClass().getName();
                Integer n = counts.get(name);
                counts.put(name, n == null ? 1 : n + 1);
                total++;
            }
        }
        Map<String, String> map = new HashMap<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            map.put(e.getKey(), String.valueOf(e.getValue()));
        }
        map.put("activityNum", String.valueOf(total));
        return map;
    }
}
