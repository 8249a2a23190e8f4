// Stand-in for DinamicX's event handler base (outside renderer, not fetched).
package com.taobao.android.dinamicx;

public abstract class DXAbsEventHandler implements IDXEventHandler {
    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
    }
}
