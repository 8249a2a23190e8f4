/*
 * Contract for inflating, binding and restyling one picker row holding data of type T.
 */
package com.alibaba.triver.basic.picker.library;

import android.view.View;

public interface IViewProvider<T> {

    int resLayout();

    void onBindView(View childView, T itemData);

    void updateView(View childView, boolean isSelected);
}
