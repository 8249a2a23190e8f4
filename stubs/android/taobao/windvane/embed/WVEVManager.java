// Stand-in for WindVane's embedded view registry (outside SDK, not fetched): keeps the view
// classes by embed type and makes one when a page's embed tag asks for it.
package android.taobao.windvane.embed;

import android.content.Context;
import android.view.View;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WVEVManager {
    private static final Map<String, Class<? extends BaseEmbedView>> VIEWS = new ConcurrentHashMap<>();

    public static void registerEmbedView(String type, Class<? extends BaseEmbedView> clazz, boolean needCheck) {
        VIEWS.put(type, clazz);
    }

    public static View createEmbedView(String type, Context context) {
        Class<? extends BaseEmbedView> clazz = VIEWS.get(type);
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.newInstance().getView(context);
        } catch (Exception e) {
            return null;
        }
    }
}
