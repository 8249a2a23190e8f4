package com.alibaba.wireless.lst.page.search.prompt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A shortcut panel that the prompt page shows over its root for a matched keyword.
 */
public abstract class BaseShortCutView extends FrameLayout {

    public BaseShortCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void attach(ViewGroup container);

    public abstract void bindData(ShortCutModel shortCutModel);

    public abstract void detach();
}
