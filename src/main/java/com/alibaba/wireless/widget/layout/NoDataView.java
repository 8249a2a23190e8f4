/*
 * Controls for an empty-result state: show, hide, retry button listener and title.
 */
package com.alibaba.wireless.widget.layout;

import android.view.View;

public interface NoDataView {
    void showNodataView();

    void hideNodataView();

    void setOnNoDataRetryBtnClick(View.OnClickListener listener);

    void setNoDataRetryBtnTitle(String txt);
}
