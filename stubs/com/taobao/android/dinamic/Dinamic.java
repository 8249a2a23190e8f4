// Stand-in for the Dinamic (v2) renderer's registry (outside renderer, not fetched): keeps event
// handlers by name.
package com.taobao.android.dinamic;

import com.taobao.android.dinamic.dinamic.DinamicEventHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Dinamic {
    private static final Map<String, DinamicEventHandler> HANDLERS = new ConcurrentHashMap<>();

    public static void registerEventHandler(String name, DinamicEventHandler handler) {
        HANDLERS.put(name, handler);
    }

    public static DinamicEventHandler getEventHandler(String name) {
        return name == null ? null : HANDLERS.get(name);
    }
}
