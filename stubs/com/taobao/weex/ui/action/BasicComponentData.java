// Stand-in for Weex's component description (outside engine, not fetched): ref, type, attributes, styles.
package com.taobao.weex.ui.action;

import java.util.HashMap;
import java.util.Map;

public class BasicComponentData {
    public final String mRef;
    public final String mComponentType;
    public final String mParentRef;
    private final Map<String, Object> attrs = new HashMap<>();
    private final Map<String, Object> styles = new HashMap<>();

    public BasicComponentData(String ref, String componentType, String parentRef) {
        mRef = ref;
        mComponentType = componentType;
        mParentRef = parentRef;
    }

    public Map<String, Object> getAttrs() {
        return attrs;
    }

    public Map<String, Object> getStyles() {
        return styles;
    }
}
