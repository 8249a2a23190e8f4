/*
 * Keeps horizontal drags inside native-rendered widget content. Once setApp supplies a live App,
 * each touch is mirrored to a WidgetTouchEventBridge. On moves that are mostly horizontal, or when
 * the App's gestureMode is "inner", the parent is asked to stop intercepting. The event always
 * reaches the child views afterwards.
 */
package com.alibaba.triver.cannal_engine.event.nativeembed;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.triver.cannal_engine.event.WidgetTouchEventBridge;

import java.lang.ref.WeakReference;

public class NativeWidgetNestedRenderContainer extends FrameLayout {

    private WidgetTouchEventBridge mWidgetTouchEventBridge;
    private WeakReference<App> mAppRef;
    /**
     * Coordinates of the previous ACTION_MOVE. They change only on moves, so each move is compared
     * with the one before it.
     */
    private double mLastX = 0;
    private double mLastY = 0;
    private double mEndX = 0;
    private double mEndY = 0;

    public NativeWidgetNestedRenderContainer(Context context,String name) {
        super(context);
        mWidgetTouchEventBridge = new WidgetTouchEventBridge();
    }

    public void setApp(App app){
        if (mWidgetTouchEventBridge != null){
            mWidgetTouchEventBridge.setApp(app);
        }
        mAppRef = new WeakReference<>(app);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean innerScroll = false;
        if(mAppRef != null && mAppRef.get() != null) {
            innerScroll = TextUtils.equals(mAppRef.get().getStringValue("gestureMode"), "inner");
            if (mWidgetTouchEventBridge != null) {
                mWidgetTouchEventBridge.onTouch(ev);
            }
        }

        if(ev.getAction() == MotionEvent.ACTION_MOVE) {
            mEndX = ev.getX();
            mEndY = ev.getY();
            // Example: last (10, 10) and now (30, 15) give |20| > |5|, so the parent is told not
            // to intercept. In "inner" mode the comparison is skipped.
            if(Math.abs(mEndX-mLastX)>Math.abs(mEndY-mLastY) || innerScroll) {
                if (null != getParent()){
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            }
            mLastX = mEndX;
            mLastY = mEndY;
        }
        return super.dispatchTouchEvent(ev);
    }
}
