// Stand-in for DinamicX's layout node (outside renderer, not fetched).
package com.taobao.android.dinamicx.widget;

public class DXLayout extends DXWidgetNode {
}
