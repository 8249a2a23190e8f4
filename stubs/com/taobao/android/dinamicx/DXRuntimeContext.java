// Stand-in for DinamicX's render context (outside renderer, not fetched): the engine, Android
// context, root view, data and node a handler or function is called for.
package com.taobao.android.dinamicx;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

/**
 * Per-render state for a root view; getData reads the root view's data live, and id lookups use
 * the engine (its own, then global registries) or, without an engine, only DXGlobalCenter.
 */
public class DXRuntimeContext {
    private final DinamicXEngine engine;
    private final Context context;
    private DXRootView rootView;
    private DXWidgetNode widgetNode;
    private View nativeView;
    private Object subData;
    private final DXControlEventCenter controlEventCenter = new DXControlEventCenter(this);

    public DXRuntimeContext(DinamicXEngine engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    public DinamicXEngine getEngine() {
        return engine;
    }

    public Context getContext() {
        return context;
    }

    public DXRootView getRootView() {
        return rootView;
    }

    public void setRootView(DXRootView rootView) {
        this.rootView = rootView;
    }

    public JSONObject getData() {
        return rootView == null ? null : rootView.getData();
    }

    public Object getSubData() {
        return subData;
    }

    public void setSubData(Object subData) {
        this.subData = subData;
    }

    public DXWidgetNode getWidgetNode() {
        return widgetNode;
    }

    public void setWidgetNode(DXWidgetNode widgetNode) {
        this.widgetNode = widgetNode;
    }

    public View getNativeView() {
        return nativeView;
    }

    public void setNativeView(View nativeView) {
        this.nativeView = nativeView;
    }

    public DXControlEventCenter getDxControlEventCenter() {
        return controlEventCenter;
    }

    public IDXEventHandler getEventHandlerWithId(long id) {
        return engine == null ? DXGlobalCenter.getGlobalEventHandlerMap().get(id) : engine.getEventHandler(id);
    }

    public IDXDataParser getDataParserWithId(long id) {
        return engine == null ? DXGlobalCenter.getGlobalDataParserMap().get(id) : engine.getDataParser(id);
    }
}
