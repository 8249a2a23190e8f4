/*
 * Hosts web-rendered widget content and decides, per gesture, which touches reach its children.
 * Each event is mirrored to a WidgetTouchEventBridge. dispatchTouchEvent then uses the down point
 * and the first move to classify the gesture as horizontal (or forced so by gestureMode "inner")
 * or not, keeping the result in flags reset on every ACTION_DOWN. Horizontal gestures, and touches
 * on an EditText found by touchEditText, get the children's own result. Other events either skip
 * the children or are reported as unhandled.
 */
package com.alibaba.triver.cannal_engine.event.webembed;

import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.App;
import com.alibaba.triver.cannal_engine.event.WidgetTouchEventBridge;

import java.lang.ref.WeakReference;

public class WebWidgetNestedRenderContainer extends FrameLayout  {

    //记录起点
    private float startX;
    private float startY;
    private boolean hasScrollHorizontally = false;
    private boolean innerScrollHorizontally = false;

    /**
     * True once the first move of the current gesture has fixed its direction, so later moves keep
     * that decision.
     */
    private boolean touchMoveDispatched = false;


    private WidgetTouchEventBridge mWidgetTouchEventBridge;
    private WeakReference<App> mAppRef;



    public WebWidgetNestedRenderContainer(Context context, String name) {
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
    public void addView(View child) {
        super.addView(child);

    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Unlike the bridge call below, reading gestureMode needs a live App. Without one, the
        // gesture is judged by distance alone.
        boolean innerScroll = false;
        if(mAppRef != null && mAppRef.get() != null) {
            innerScroll = TextUtils.equals(mAppRef.get().getStringValue("gestureMode"), "inner");
        }
        if (mWidgetTouchEventBridge != null){
            mWidgetTouchEventBridge.onTouch(ev);
        }
        switch (ev.getAction()) {
            //手指按下屏幕
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                touchMoveDispatched = false;
                hasScrollHorizontally = false;
                innerScrollHorizontally = false;

                View view = touchEditText(this, ev);
                if (view != null) {
                    //触摸到输入框时按子控件的处理结果消费事件
                    return super.dispatchTouchEvent(ev);
                }
                // Children still see the down so taps can complete, but the caller is told the
                // event was not handled.
                super.dispatchTouchEvent(ev);
                return false;

            //手指在屏幕上滑动
            case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();
                float disX = moveX - startX;
                float disY = moveY - startY;


                if (!touchMoveDispatched){
                    //首次Move事件的判定
                    touchMoveDispatched = true;
                    // Measured from the down point: down (100, 100) and first move (130, 110) give
                    // 30 > 10, so the gesture is horizontal.
                    if (Math.abs(disX) > Math.abs(disY) || innerScroll){
                        //横向滚动
                        hasScrollHorizontally = true;
                    }else{
                        hasScrollHorizontally = false;
                    }
                }

                if (hasScrollHorizontally){
                    //横向Move，继续分发给子控件
                    innerScrollHorizontally = true;
                    return super.dispatchTouchEvent(ev);
                }else{
                    // Vertical gestures keep returning false, and the children never receive these
                    // moves.
                    innerScrollHorizontally = false;
                    hasScrollHorizontally = false;
                    return false;
                }
            //手指抬起屏幕
            case MotionEvent.ACTION_UP:
                // innerScrollHorizontally is set on every horizontal move, so this up reaches the
                // children and returns their result.
                if (hasScrollHorizontally){
                    //横向滚动结束
                    if (innerScrollHorizontally){
                        return super.dispatchTouchEvent(ev);
                    }
                    return false;
                }else{
                    //点击事件
                    super.dispatchTouchEvent(ev);
                    return false;
                }

            //事件取消
            case MotionEvent.ACTION_CANCEL:
                return super.dispatchTouchEvent(ev);

            // Other actions, such as extra pointers, reach the children but are reported as
            // unhandled.
            default:
                super.dispatchTouchEvent(ev);
                return false;
        }
    }

    /**
     * Searches depth-first, from the last child to the first, for an EditText containing the raw
     * touch point. Returns the first match, or null if there is none.
     */
    private View touchEditText(View view, MotionEvent ev) {
        if (view instanceof EditText) {
            if (ViewExtKt.isTouchPointInView(view, ev.getRawX(), ev.getRawY())) {
                return view;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            for (int i = vg.getChildCount() - 1; i >= 0; i--) {
                View p = vg.getChildAt(i);
                if (p instanceof EditText && ViewExtKt.isTouchPointInView(p, ev.getRawX(), ev.getRawY())){
                    return p;
                }
                View v = touchEditText(p, ev);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }
}
