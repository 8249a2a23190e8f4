// Stand-in for DinamicX's text input node (outside renderer, not fetched): a plain EditText.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class DXTextInputWidgetNode extends DXTextViewWidgetNode {
    @Override
    protected View onCreateView(Context context) {
        return new EditText(context);
    }
}
