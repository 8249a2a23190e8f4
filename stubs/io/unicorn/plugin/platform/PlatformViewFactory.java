// Stand-in for the Unicorn widget engine (outside engine, not fetched; HAND-WRITTEN, keep): makes native views by type.
package io.unicorn.plugin.platform;

import android.content.Context;

import java.util.HashMap;
import java.util.HashSet;

public abstract class PlatformViewFactory {
    public abstract PlatformView create(Context context, int viewId, String type, HashMap<String, String> styles,
                                        HashMap<String, Object> params, HashSet<String> events);

    public abstract PlatformView create(Context context, int viewId, String type);
}
