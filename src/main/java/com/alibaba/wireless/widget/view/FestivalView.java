package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Festival tag under an offer card; hidden when there is no tag text.
 */
public class FestivalView extends TextView {

    /** The tag as the server sends it. */
    public static class Model {
        public String text;
    }

    public FestivalView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(Model model) {
        boolean show = model != null && !TextUtils.isEmpty(model.text);
        setVisibility(show ? VISIBLE : GONE);
        setText(show ? model.text : null);
    }
}
