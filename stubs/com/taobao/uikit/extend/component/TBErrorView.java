// Stand-in for the UI kit's error page view (outside SDK, not fetched): a plain vertical view
// with an icon, title, subtitle and two buttons.
package com.taobao.uikit.extend.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.uikit.extend.component.error.Error;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

public class TBErrorView extends LinearLayout {
    public enum ButtonType { BUTTON_LEFT, BUTTON_RIGHT }

    private final TUrlImageView icon;
    private final TextView title;
    private final TextView subTitle;
    private final Button left;
    private final Button right;
    private Error error;

    public TBErrorView(Context context) {
        this(context, null);
    }

    public TBErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        icon = new TUrlImageView(context);
        title = new TextView(context);
        subTitle = new TextView(context);
        left = new Button(context);
        right = new Button(context);
        addView(icon);
        addView(title);
        addView(subTitle);
        addView(left);
        addView(right);
        left.setVisibility(GONE);
        right.setVisibility(GONE);
    }

    public void setError(Error error) {
        this.error = error;
        if (error != null && error.errorMsg != null) {
            subTitle.setText(error.errorMsg);
        }
    }

    public Error getError() {
        return error;
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setSubTitle(String text) {
        subTitle.setText(text);
    }

    public void setIconUrl(String url) {
        icon.setImageUrl(url);
    }

    public void setButton(ButtonType type, String text, View.OnClickListener listener) {
        Button b = type == ButtonType.BUTTON_LEFT ? left : right;
        b.setText(text);
        b.setOnClickListener(listener);
        b.setVisibility(VISIBLE);
    }

    public void setButtonVisibility(ButtonType type, int visibility) {
        (type == ButtonType.BUTTON_LEFT ? left : right).setVisibility(visibility);
    }
}
