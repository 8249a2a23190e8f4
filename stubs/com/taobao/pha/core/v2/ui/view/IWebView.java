// Stand-in for the PHA (progressive hybrid app) container SDK (outside SDK, not fetched): a render web view (v2).
package com.taobao.pha.core.v2.ui.view;

import android.view.View;

public interface IWebView {
    View getView();
}
