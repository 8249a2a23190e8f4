// Stand-in for DinamicX's long-keyed map (outside renderer, not fetched).
package com.taobao.android.dinamicx.model;

import android.util.LongSparseArray;

public class DXLongSparseArray<E> extends LongSparseArray<E> {
    public DXLongSparseArray() {
    }

    public DXLongSparseArray(int initialCapacity) {
        super(initialCapacity);
    }
}
