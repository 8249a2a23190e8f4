// Stand-in for DinamicX's text node (outside renderer, not fetched): a TextView with the node's
// text, size and colour.
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class DXTextViewWidgetNode extends DXWidgetNode {
    private CharSequence text;
    private float textSize;
    private int textColor = 0xFF333333;

    @Override
    protected View onCreateView(Context context) {
        return new TextView(context);
    }

    @Override
    protected void onRenderView(Context context, View view) {
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (textSize > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            tv.setTextColor(textColor);
            setNativeText(tv, text);
        }
    }

    protected void onBeforeMeasure(TextView view) {
    }

    protected void setNativeText(TextView view, CharSequence text) {
        view.setText(text);
    }

    public CharSequence getText() {
        return text;
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
