/*
 * Controls for a no-network state: show, hide, retry button listener and title.
 */
package com.alibaba.wireless.widget.layout;

import android.view.View;

public interface NoNetView {
    void showNoNetView();

    void hideNoNetView();

    void setOnNoNetRetryBtnClick(View.OnClickListener listener);

    void setNoNetRetryBtnTitle(String txt);
}
