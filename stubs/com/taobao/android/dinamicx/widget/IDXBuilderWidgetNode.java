// Stand-in for DinamicX's widget factory contract (outside renderer, not fetched).
package com.taobao.android.dinamicx.widget;

public interface IDXBuilderWidgetNode {
    DXWidgetNode build(Object context);
}
