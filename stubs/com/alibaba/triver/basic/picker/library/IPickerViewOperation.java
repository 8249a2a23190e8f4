package com.alibaba.triver.basic.picker.library;


/** Stand-in for the Triver mini-app host internals (outside host program, not fetched): the members the project calls, with plain defaults so the project's code runs. */
public interface IPickerViewOperation {
    default int getSelectedItemOffset() { return 0; }
    default int getVisibleItemNumber() { return 0; }
    default int getLineColor() { return 0; }
    default void updateDatePickerView(android.view.View p0, boolean p1, boolean p2) { }
    default void updateView(android.view.View p0, boolean p1) { }
}
