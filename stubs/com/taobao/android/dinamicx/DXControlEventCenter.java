// Stand-in for DinamicX's control event bus (outside renderer, not fetched): a posted event (a
// handler's redraw request) renders the card's root again with its data.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXControlEventCenter {
    private final DXRuntimeContext runtimeContext;

    public DXControlEventCenter(DXRuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    public void postEvent(DXEvent event) {
        DXRootView root = runtimeContext.getRootView();
        if (root != null && runtimeContext.getEngine() != null) {
            runtimeContext.getEngine().renderTemplate(root, root.getData());
        }
    }
}
