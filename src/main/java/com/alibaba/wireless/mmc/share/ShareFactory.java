/*
 * Caches one initialized IShare per scene in a static map that is created on first use. Repeated
 * calls with the same scene return the first instance and ignore the new config. destroy uninits
 * every cached share and drops the map, so the next create call builds and inits a new instance.
 */
package com.alibaba.wireless.mmc.share;

import java.util.HashMap;
import java.util.Map;

public class ShareFactory {
    public enum Scene {
        WX_SESSION
    }

    private static HashMap<Scene, IShare> sMapScene2ShareInstance;

    public static IShare createShareInstance(Scene scene, IShare.IConfig config) {
        if(sMapScene2ShareInstance == null) {
            sMapScene2ShareInstance = new HashMap<>();
        }

        // init once
        if(sMapScene2ShareInstance.containsKey(scene)) {
            return sMapScene2ShareInstance.get(scene);
        }

        IShare share = null;
        // A scene with no case leaves share null, so null is returned and nothing is cached.
        switch (scene) {
            case WX_SESSION:
                share = new WXSessionShare();
                break;
        }

        if(share != null) {
            share.init(config);
            sMapScene2ShareInstance.put(scene, share);
        }

        return share;
    }

    public static void destroy() {
        if(sMapScene2ShareInstance == null) return;

        for(Map.Entry<Scene, IShare> entry : sMapScene2ShareInstance.entrySet()) {
            IShare share = entry.getValue();
            if(share != null) share.uninit();
        }

        sMapScene2ShareInstance.clear();
        sMapScene2ShareInstance = null;
    }
}
