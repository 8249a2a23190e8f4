// Stand-in for DinamicX's template store (outside renderer, not fetched): remembers the templates
// the engine holds, in memory.
package com.taobao.android.dinamicx.template;

import android.content.Context;

import com.taobao.android.dinamicx.template.download.DXTemplateItem;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DXTemplateDBManager {
    private static final DXTemplateDBManager INSTANCE = new DXTemplateDBManager();
    private final Map<String, DXTemplateItem> templates = new ConcurrentHashMap<>();

    public static DXTemplateDBManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String dbName) {
    }

    public void store(DXTemplateItem item) {
        templates.put(item.name, item);
    }

    /** the stored template of the item's name with the highest version not above the item's */
    public DXTemplateItem find(DXTemplateItem item) {
        DXTemplateItem found = item == null ? null : templates.get(item.name);
        return found != null && found.version <= item.version ? found : null;
    }
}
