// Stand-in for the UC web core's control entry (outside SDK, not fetched): no core is loaded;
// core events are kept so a caller can read what was reported.
package com.uc.webview.export.extension;

import android.content.Context;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UCCore {
    private static final Map<Integer, Object> EVENTS = new ConcurrentHashMap<>();

    public static void notifyCoreEvent(int event, Object value) {
        if (value != null) {
            EVENTS.put(event, value);
        }
    }

    public static Object getCoreEvent(int event) {
        return EVENTS.get(event);
    }

    /** the folder the core's compressed file is unpacked into */
    public static String getExtractDirPath(Context context, String compressedFilePath) {
        String name = compressedFilePath == null ? "core" : new File(compressedFilePath).getName();
        return new File(context.getDir("ucmsdk", Context.MODE_PRIVATE), name.replace('.', '_')).getPath();
    }
}
