// Stand-in for DinamicX's global start settings (outside renderer, not fetched): the widgets,
// event handlers and template functions to register for every engine.
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.expression.parser.IDXDataParser;
import com.taobao.android.dinamicx.model.DXLongSparseArray;
import com.taobao.android.dinamicx.widget.IDXBuilderWidgetNode;

/**
 * Three maps set through the Builder and kept by reference; any left unset stays null, which
 * DinamicXEngine.initialize skips.
 */
public class DXGlobalInitConfig {
    final DXLongSparseArray<IDXBuilderWidgetNode> widgets;
    final DXLongSparseArray<IDXEventHandler> eventHandlers;
    final DXLongSparseArray<IDXDataParser> dataParsers;

    private DXGlobalInitConfig(Builder b) {
        widgets = b.widgets;
        eventHandlers = b.eventHandlers;
        dataParsers = b.dataParsers;
    }

    public static class Builder {
        private DXLongSparseArray<IDXBuilderWidgetNode> widgets;
        private DXLongSparseArray<IDXEventHandler> eventHandlers;
        private DXLongSparseArray<IDXDataParser> dataParsers;

        public Builder withDxWidgetMap(DXLongSparseArray<IDXBuilderWidgetNode> widgets) {
            this.widgets = widgets;
            return this;
        }

        public Builder withDxEventHandlerMap(DXLongSparseArray<IDXEventHandler> eventHandlers) {
            this.eventHandlers = eventHandlers;
            return this;
        }

        public Builder withDxDataParserMap(DXLongSparseArray<IDXDataParser> dataParsers) {
            this.dataParsers = dataParsers;
            return this;
        }

        public DXGlobalInitConfig build() {
            return new DXGlobalInitConfig(this);
        }
    }
}
