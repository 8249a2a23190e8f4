// Stand-in for DinamicX's global registry (outside renderer, not fetched): the widgets, event
// handlers and template functions every engine knows.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * Process-wide static maps, consulted by engines and runtime contexts when their own lookups miss.
 */
public class DXGlobalCenter {
    private static final DXLongSparseArray<IDXEventHandler> EVENT_HANDLERS = new DXLongSparseArray<>();
    private static final DXLongSparseArray<IDXDataParser> DATA_PARSERS = new DXLongSparseArray<>();
    private static final DXLongSparseArray<IDXBuilderWidgetNode> WIDGETS = new DXLongSparseArray<>();

    public static DXLongSparseArray<IDXEventHandler> getGlobalEventHandlerMap() {
        return EVENT_HANDLERS;
    }

    public static DXLongSparseArray<IDXDataParser> getGlobalDataParserMap() {
        return DATA_PARSERS;
    }

    public static DXLongSparseArray<IDXBuilderWidgetNode> getGlobalWidgetMap() {
        return WIDGETS;
    }
}
