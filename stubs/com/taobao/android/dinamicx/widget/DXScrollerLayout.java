// Stand-in for DinamicX's scrolling layout node (outside renderer, not fetched).
package com.taobao.android.dinamicx.widget;

public class DXScrollerLayout extends DXLayout {
}
