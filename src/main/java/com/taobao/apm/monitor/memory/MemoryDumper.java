/*
 * Takes a snapshot of the Java heap limits and native heap sizes of the running process. It
 * returns them as a map of readable size strings keyed by short labels, ready to attach as event
 * properties.
 */
package com.taobao.apm.monitor.memory;

import android.os.Debug;

import java.util.HashMap;
import java.util.Map;

public class MemoryDumper {
    public static Map<String, String> getMemoryInfo() {
        Map<String, String> map = new HashMap<>();

        Runtime rt = Runtime.getRuntime();
        map.put("vmMax", formatMemoryText(rt.maxMemory()));
        map.put("vmTotal", formatMemoryText(rt.totalMemory()));
        map.put("vmFree", formatMemoryText(rt.freeMemory()));
        map.put("vmAlloc", formatMemoryText(rt.totalMemory() - rt.freeMemory()));
        // This is the headroom still obtainable: the unused part of the max heap plus the free
        // space inside the current heap. For example, max 256 MB, total 64 MB and free 16 MB gives
        // "208.0 MB".
        map.put("vmAvail", formatMemoryText(rt.maxMemory() - rt.totalMemory() + rt.freeMemory()));

        map.put("nativeHeap", formatMemoryText(Debug.getNativeHeapSize()));
        map.put("nativeAlloc", formatMemoryText(Debug.getNativeHeapAllocatedSize()));
        map.put("nativeFree", formatMemoryText(Debug.getNativeHeapFreeSize()));

        return map;
    }

    private static String formatMemoryText(long aBytes) {
        // The comparisons are strict, so exactly 1024 bytes prints "1024 B" and 1572864 bytes
        // prints "1.5 MB".
        if (aBytes > 1024L * 1024) {
            return String.format("%.1f MB", (float) aBytes * 1f / 1024f / 1024f);
        } else if (aBytes > 1024L) {
            return String.format("%.1f KB", (float) aBytes * 1f / 1024f);
        } else {
            return String.valueOf(aBytes) + " B";
        }
    }
}
