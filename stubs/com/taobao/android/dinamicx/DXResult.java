// Stand-in for DinamicX's result holder (outside renderer, not fetched).
package com.taobao.android.dinamicx;

public class DXResult<T> {
    public T result;

    public DXResult() {
    }

    public DXResult(T result) {
        this.result = result;
    }

    public boolean hasError() {
        return result == null;
    }
}
