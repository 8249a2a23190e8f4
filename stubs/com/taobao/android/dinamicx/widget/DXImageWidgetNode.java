// Stand-in for DinamicX's image node (outside renderer, not fetched): a plain ImageView.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class DXImageWidgetNode extends DXWidgetNode {
    @Override
    protected View onCreateView(Context context) {
        return new ImageView(context);
    }
}
