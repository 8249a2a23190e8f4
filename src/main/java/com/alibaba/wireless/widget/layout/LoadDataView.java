/*
 * Show and hide calls for a loading indicator on a data-loading view.
 */
package com.alibaba.wireless.widget.layout;

public interface LoadDataView {
    void showLoadingView();

    void hideLoadingView();
}
