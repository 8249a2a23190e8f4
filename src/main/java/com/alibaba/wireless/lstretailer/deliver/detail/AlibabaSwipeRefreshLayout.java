/*
 * Keeps a pull-to-refresh container from taking horizontal drags away from a horizontally
 * scrolling child. On touch-down it records the start point and clears the horizontal-drag flag.
 * On a move, once horizontal travel passes the touch slop and exceeds vertical travel, it sets the
 * flag and returns false for the rest of the gesture, so the child keeps the events. Up or cancel
 * clears the flag, and every other case defers to the base class's vertical pull detection.
 */
package com.alibaba.wireless.lstretailer.deliver.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AlibabaSwipeRefreshLayout extends SwipeRefreshLayout {

    private float startY;
    private float startX;

    /**
     * Scaled touch slop in pixels: the minimum horizontal travel before a gesture can count as
     * horizontal.
     */
    private final int mTouchSlop;

    /**
     * True once the current gesture has been judged horizontal; it stays set until the next down,
     * up or cancel.
     */
    private boolean mIsVpDragger;

    public AlibabaSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // 获得当前动作的编号
        int evAction = ev.getAction();

        switch (evAction) {
            // Up and cancel only break, so the base class still sees them and its own drag
            // tracking stays in step.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;

            case MotionEvent.ACTION_DOWN:
                // Start point that all later move distances in this gesture are measured from.
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // 如果viewpager正在拖拽中，那么不拦截它的事件，直接return false；
                if (mIsVpDragger) {
                    return false;
                }

                // 获取X/Y轴上的移动距离
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);//滑动的距离
                float distanceY = Math.abs(endY - startY);
                // 当绑定的viewpager 竖值距离大于X轴的值，那么不是viewPager消费，SWipeRefreshLayout消费，并且不拦截，什么都不做,
                //直到结束，才拦截
                if (distanceX <= mTouchSlop || distanceX <= distanceY) {
                    break;
                } else {
                    mIsVpDragger = true;
                    return false;
                }
        }
        // 处理正常的拦截事件
        return super.onInterceptTouchEvent(ev);
    }
}
