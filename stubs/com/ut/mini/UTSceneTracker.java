/* Stand-in for UT scene tracking (outside SDK, not fetched): begin/end a named scene, end hands back its properties. */
package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

public class UTSceneTracker {
    private final Map<String, Map<String, String>> mScenes = new HashMap<>();

    public synchronized void beginScene(String scene, Map<String, String> properties, Map<String, String> extra) {
        Map<String, String> map = new HashMap<>();
        if (properties != null) {
            map.putAll(properties);
        }
        if (extra != null) {
            map.putAll(extra);
        }
        mScenes.put(scene, map);
    }

    public synchronized Map<String, String> endScene(String scene) {
        return mScenes.remove(scene);
    }
}
