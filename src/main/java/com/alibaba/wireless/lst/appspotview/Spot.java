/*
 * Overlays one floating, draggable child view on an activity's window. The child is placed by a
 * ratio and a direction on each axis, and can snap to a side edge or be dismissed off it. attach
 * adds this FrameLayout to the activity's decor view with top padding equal to the status bar
 * height. onLayout places child 0 at an origin computed from the ratios, plus the drag offsets
 * mMoveX and mMoveY. Touch handling takes over once movement passes the touch slop and adds each
 * move's delta to those offsets; on release, translateToEdge animates mMoveX toward an edge.
 */
package com.alibaba.wireless.lst.appspotview;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * 封装通用的Spot按钮
 */
public class Spot extends FrameLayout {

    /**
     * Activity whose decor view holds this view, or null when detached; getParentWidth and
     * getParentHeight also read it.
     */
    private Activity mActivity;

    /**
     * 支持拖动
     */
    private boolean mEnableDragging = true;
    /**
     * 支持水平方向上拖动。当页面中有其他的横向滑动组件而无法作用时，可以禁用此功能
     */
    private boolean mEnableHorizontalDragging = true;
    /**
     * 支持拖动后关闭按钮
     */
    private boolean mEnableDraggingClose = false;
    /**
     * 支持拖动后自动贴边
     */
    private boolean mEnableAutoTranslateToEdge = true;
    /**
     * 是绝对坐标还是相对坐标，<br/>
     * true：相对坐标，屏幕宽高比为[1.0, 1.0]不断缩放<br/>
     * false：绝对坐标，不管屏幕宽高如何变化，左上角或者右上角是固定的<br/>
     */
    private boolean mIsAbsolutePosition = false;
    /**
     * X方向上的生成方向
     */
    private DirectionX mDirectionX = DirectionX.Left2Right;
    /**
     * Y方向上的生成方向
     */
    private DirectionY mDirectionY = DirectionY.Top2Bottom;
    /**
     * 原始的绝对坐标
     */
    private int mOriginX, mOriginY;
    /**
     * 记录上一次触摸的坐标
     */
    private int mOffsetX, mOffsetY;
    /**
     * 相对于原始位置的偏移量
     */
    private int mMoveX, mMoveY;
    /**
     * 触发 {@link DirectionX Right2Left}时，距离右侧的距离
     * 触发 {@link DirectionY Bottom2Top}时，距离下方的距离
     *
     * @see #mIsAbsolutePosition
     */
    private float mPositionRatioX, mPositionRatioY;
    /**
     * 实际绝对坐标
     */
    private int mPositionX, mPositionY;
    /**
     * 最小触发拖动的距离
     */
    private int mTouchSlop;
    /**
     * 记录按下的绝对坐标
     */
    private int mDownRawX, mDownRawY;

    /**
     * Fired from translateToEdge when a drag-close sends the child off screen; may be null.
     */
    private OnSpotButtonHideListener mOnSpotButtonHideListener;

    /**
     * Caches the platform's scaled touch slop, the distance the pointer must travel from its down
     * point before onInterceptTouchEvent treats the gesture as a drag.
     */
    public Spot(Context context) {
        super(context);

        ViewConfiguration config = ViewConfiguration.get(getContext());
        mTouchSlop = config.getScaledTouchSlop();
    }

    /**
     * Replaces any earlier child, because onLayout only positions child 0; the ratios and
     * directions take effect on the next layout pass. mMoveX and mMoveY are not reset here, so a
     * new view keeps the earlier drag displacement.
     */
    public void setContentView(View view, DirectionX directionX, float positionRatioX,
                               DirectionY directionY, float positionRatioY, int width, int height) {
        removeAllViews();
        addView(view, width, height);
        mPositionRatioX = positionRatioX;
        mPositionRatioY = positionRatioY;
        mDirectionX = directionX;
        mDirectionY = directionY;
    }

    public void setOnSpotButtonHideListener(OnSpotButtonHideListener onSpotButtonHideListener) {
        mOnSpotButtonHideListener = onSpotButtonHideListener;
    }

    /**
     * 设置绝对坐标
     *
     * @see #mIsAbsolutePosition
     */
    public void setAbsolutePosition(boolean isAbsolutePosition) {
        mIsAbsolutePosition = isAbsolutePosition;
    }

    /**
     * 禁用水平方向上的拖动，保证可以在viewpager中正常使用，否则无法释放而滑动viewpager
     */
    public void disableHorizontalDragging() {
        mEnableHorizontalDragging = false;
    }

    /**
     * 禁用拖动
     */
    public void disableDragging() {
        mEnableDragging = false;
    }

    /**
     * 禁用自动贴边
     */
    public void disableAutoTranslateToEdge() {
        mEnableAutoTranslateToEdge = false;
    }

    /**
     * 开启拖动关闭功能。拖动到左右边界附近时隐藏，其他位置则弹开到边界上。
     */
    public void enableDraggingClose() {
        mEnableDraggingClose = true;
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * 将spot布局添加到页面中
     */
    public void attach(Activity activity) {
        // A null activity is ignored.
        if (activity == null) {
            return;
        }
        // Detaching from a previous activity first keeps the view from being added to two decor
        // views.
        if (mActivity != null) {
            detach();
        }
        mActivity = activity;
        ViewGroup decorView = getDecorViewGroup(activity);
        // mActivity is already set when the decor view cannot be found, so a later detach() with
        // the same activity still runs.
        if (decorView == null) {
            return;
        }
        decorView.addView(this);
        int statusBarHeight = getStatusBarHeight(activity);
        // The top padding pushes layout origins below the status bar; onLayout adds getPaddingTop
        // to the Y origin.
        setPadding(0, statusBarHeight, 0, 0);
    }

    /**
     * Acts only when the given activity is the current one, so tearing down a stale activity does
     * not remove the view from a newer one.
     */
    public void detach(Activity activity) {
        if (mActivity != activity) {
            return;
        }
        detach();
    }

    /**
     * The view is removed only while the decor view is still its parent, and mActivity is cleared
     * only after the decor view was found.
     */
    public void detach() {
        if (mActivity == null) {
            return;
        }
        ViewGroup decorView = getDecorViewGroup(mActivity);
        if (decorView == null) {
            return;
        }
        if (getParent() == decorView) {
            decorView.removeView(this);
        }
        mActivity = null;
    }

    /**
     * Returns null when the activity, its window or its decor view is missing, or when the decor
     * view is not a ViewGroup; callers treat null as nothing to do, or as zero size.
     */
    private ViewGroup getDecorViewGroup(Activity activity) {
        if (activity == null) {
            return null;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        if (decorView == null) {
            return null;
        }
        if (!(decorView instanceof ViewGroup)) {
            return null;
        }
        return (ViewGroup) decorView;
    }

    /**
     * Looks up the platform dimension named status_bar_height; when the lookup returns 0 it uses
     * 24dp rounded up, e.g. density 2.75 gives ceil(66.0) = 66 px.
     */
    private int getStatusBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        Resources resources = activity.getResources();
        int result = 0;
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        } else {
            // 默认24dp
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // density是相对于dpi160的屏幕的倍数
            result = (int) Math.ceil(24 * metrics.density);
        }
        return result;
    }

    /**
     * Each pass recomputes the origin from the current ratios and then adds the accumulated drag
     * offset. The results are stored in mOrigin and mPosition so translateToEdge can work out its
     * target. Absolute mode scales the whole parent size and ignores both directions.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // 在layout中记录其位置
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            int parentWidth = getMeasuredWidth();
            int parentHeight = getMeasuredHeight();
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int originX = 0;
            int originY = 0;
            if (mIsAbsolutePosition) {
                originX = (int) (parentWidth * mPositionRatioX);
                originY = (int) (parentHeight * mPositionRatioY) + getPaddingTop();
            } else {
                // In relative mode the ratio applies to the free width (parent minus child),
                // measured from the left or from the right. Example: parent 1080, child 200, ratio
                // 0.1, Right2Left gives 880 - 88 = 792.
                if (mDirectionX == DirectionX.Left2Right) {
                    originX = (int) ((parentWidth - childWidth) * mPositionRatioX);
                } else {
                    originX = (int) ((parentWidth - childWidth) - (parentWidth - childWidth) * mPositionRatioX);
                }

                // The top padding is blended in so the child spans from just below the padding to
                // the bottom. With Top2Bottom, ratio 0 gives paddingTop and ratio 1 gives
                // parentHeight - childHeight; Bottom2Top reverses the two ends.
                if (mDirectionY == DirectionY.Top2Bottom) {
                    originY = (int) ((parentHeight - childHeight) * mPositionRatioY + getPaddingTop() * (1 - mPositionRatioY));
                } else {
                    originY = (int) ((parentHeight - childHeight) - (parentHeight - childHeight) * mPositionRatioY + getPaddingTop() * mPositionRatioY);
                }
            }

            mOriginX = originX;
            mOriginY = originY;

            int deltaX = mMoveX;
            int deltaY = mMoveY;

            int l = originX + deltaX;
            int t = originY + deltaY;
            mPositionX = l;
            mPositionY = t;

            child.layout(l, t, l + childWidth, t + childHeight);
        }
    }

    /**
     * Records the down point in local and raw coordinates. Returns true once the raw pointer moves
     * past mTouchSlop on either axis, so a tap still reaches the child while a drag is routed to
     * this view's onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mOffsetX = (int) ev.getX();
                mOffsetY = (int) ev.getY();
                mDownRawX = (int) ev.getRawX();
                mDownRawY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                int moveY = (int) ev.getRawY();
                if (Math.abs(mDownRawX - moveX) > mTouchSlop
                        || Math.abs(mDownRawY - moveY) > mTouchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Each move adds the delta since the last stored point to mMoveY, and to mMoveX unless
     * horizontal dragging is off. It then stores the point so the offsets accumulate, and
     * requestLayout makes onLayout apply them. Moves are consumed even with dragging disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();

                if (mEnableDragging) {
                    mMoveY += (rawY - mOffsetY);

                    if (mEnableHorizontalDragging) {
                        mMoveX += (rawX - mOffsetX);
                    }

                    mOffsetX = rawX;
                    mOffsetY = rawY;

                    requestLayout();
                }

                return true;
            // UP falls through to return false after the optional snap.
            case MotionEvent.ACTION_UP:
                if (mEnableDragging && mEnableAutoTranslateToEdge) {
                    translateToEdge();
                }
        }
        return false;
    }

    /**
     * Decor view width of the attached activity, or 0 when there is none.
     */
    private int getParentWidth() {
        ViewGroup decorView = getDecorViewGroup(mActivity);
        if (decorView == null) {
            return 0;
        }
        return decorView.getWidth();
    }

    /**
     * Decor view height of the attached activity, or 0 when there is none.
     */
    private int getParentHeight() {
        ViewGroup decorView = getDecorViewGroup(mActivity);
        if (decorView == null) {
            return 0;
        }
        return decorView.getHeight();
    }

    /**
     * 移动到屏幕边沿上
     */
    private void translateToEdge() {
        // The target is a new value for mMoveX: -mOriginX puts the child's left edge at 0.
        if (getChildCount() <= 0) {
            return;
        }
        View child = getChildAt(0);

        int translateXPixel = -mOriginX;
        int parentWidth = getMeasuredWidth();
        // Past half the width, the target puts the child's right edge on the parent's right edge.
        // Example: parent 1080, child 200, origin 792, position 900 gives 1080 - 792 - 200 = 88.
        if (mPositionX > parentWidth / 2) {
            translateXPixel = parentWidth - mOriginX - child.getWidth();
        }

        // With drag-close on, a child more than a third of its width past the left edge, or more
        // than half its width past the right edge, is sent well off screen. The hide listener
        // fires at once, before the animation starts.
        if (mEnableDraggingClose) {
            if (mPositionX < -child.getWidth() / 3) {
                translateXPixel = -getWidth() * 2;
                callHideListener();
            } else if (mPositionX > parentWidth - child.getWidth() / 2) {
                translateXPixel = parentWidth * 2;
                callHideListener();
            }
        }

        // Animates only mMoveX, from its current value to the target over 200 ms, and mMoveY keeps
        // its dragged value. Each frame truncates to int and requests layout so onLayout moves the
        // child.
        final ValueAnimator animator = ValueAnimator.ofFloat(mMoveX, translateXPixel);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                if (value != null) {
                    mMoveX = value.intValue();
                    requestLayout();
                }
            }
        });
        animator.setDuration(200);
        animator.start();
    }

    private void callHideListener() {
        if (mOnSpotButtonHideListener != null) {
            mOnSpotButtonHideListener.onHide();
        }
    }

    /**
     * Callback for a drag-close that pushes the spot off either side.
     */
    public interface OnSpotButtonHideListener {

        void onHide();
    }

    /**
     * In relative mode, Right2Left measures the X ratio from the right edge.
     */
    public enum DirectionX {
        /**
         * 从左到右
         */
        Left2Right,
        /**
         * 从右到左
         */
        Right2Left
    }

    /**
     * In relative mode, Bottom2Top measures the Y ratio from the bottom.
     */
    public enum DirectionY {
        /**
         * 从上到下
         */
        Top2Bottom,
        /**
         * 从下到上
         */
        Bottom2Top
    }
}
