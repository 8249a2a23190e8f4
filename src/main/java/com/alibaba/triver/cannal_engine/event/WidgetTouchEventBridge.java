/*
 * Turns raw touch events into widget touch and click reports. Every event is passed to
 * WidgetTouchEventUtils.onTouch. A down followed by an up or cancel that moved less than 2 px on
 * each axis also reports one click.
 */
package com.alibaba.triver.cannal_engine.event;

import android.view.MotionEvent;

import com.alibaba.ariver.app.api.App;

import java.lang.ref.WeakReference;

public class WidgetTouchEventBridge {

    /**
     * A down sets this false, and a reported click sets it true again. This allows at most one
     * click per down. Because it starts true, an up with no earlier down gives no click.
     */
    private volatile boolean isSendTouchEvent = true;

    private WeakReference<App> mAppRef;

    private double mStartX = 0;

    private double mStartY = 0;

    public void setApp(App app) {
        mAppRef = new WeakReference<>(app);
    }

    public void onTouch(MotionEvent event) {
        if (event == null) {
            return;
        }
        double x = event.getX();
        double y = event.getY();
        int action = event.getAction();

        if (mAppRef != null) {
            WidgetTouchEventUtils.onTouch(event, mAppRef.get());
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isSendTouchEvent = false;
                mStartX = x;
                mStartY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // For example, a down at (10,10) and an up at (11.5,10) give a difference of 1.5,
                // so this is a click. An up at (12,10) gives 2, so it is not.
                if (Math.abs(mStartX - x) < 2 && Math.abs(mStartY - y) < 2) {
                    click(event);
                }
                break;
        }
    }

    private void click(MotionEvent event) {
        if (!isSendTouchEvent) {
            if (mAppRef != null) {
                WidgetTouchEventUtils.onClick(event, mAppRef.get());
            }
            isSendTouchEvent = true;
        }
    }
}
