// Stand-in for DinamicX's template function base (outside renderer, not fetched).
package com.taobao.android.dinamicx.expression.parser;

public abstract class DXAbsDinamicDataParser implements IDXDataParser {
}
