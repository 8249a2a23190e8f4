/*
 * Root frame of a widget view that sets "widgetHasBeenTouched" to true on its app for each touch
 * event dispatched through it, then dispatches the event as usual.
 */
package com.alibaba.triver.cannal_engine.engine;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;

import java.lang.ref.WeakReference;

public class WidgetRootView  extends FrameLayout {

    /**
     * Weak, so the view does not keep the app alive. Once the app is collected, the flag is no
     * longer set.
     */
    private WeakReference<App> mAppRef;

    public WidgetRootView(Context context, App app) {
        super(context);
        mAppRef = new WeakReference<>(app);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mAppRef != null && mAppRef.get() != null) {
            mAppRef.get().putBooleanValue("widgetHasBeenTouched", true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
