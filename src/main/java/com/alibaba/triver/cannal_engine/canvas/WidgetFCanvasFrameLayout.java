/*
 * A frame layout that hosts the canvas view. It is clickable and long-clickable so touches reach
 * it. Once an FCanvasInstance is set, every size change is passed to resizeCanvas with the new and
 * old sizes; changes before that are not passed on.
 */
package com.alibaba.triver.cannal_engine.canvas;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.android.fcanvas.integration.FCanvasInstance;

public class WidgetFCanvasFrameLayout extends FrameLayout {
    private FCanvasInstance mFCanvasInstance;

    public WidgetFCanvasFrameLayout(Context context) {
        super(context);
        // This make sure the touch event can deliver to the ViewGroup.
        this.setClickable(true);
        this.setLongClickable(true);
    }

    public void setFCanvasInstance(FCanvasInstance instance) {
        this.mFCanvasInstance = instance;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (null != mFCanvasInstance) {
            mFCanvasInstance.resizeCanvas(w, h, oldw, oldh);
        }
    }
}
