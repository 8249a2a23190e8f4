/*
 * A floating view the user can drag anywhere on screen. On release it animates to the nearer left
 * or right edge, with its vertical position clamped between a top and a bottom offset. onLayout
 * captures the movable area and view size, onTouch drives the drag state from raw screen
 * coordinates, and suckToSide runs the snap animation. While that animation runs, mIsSucking stops
 * a new release from starting another. A tap without a drag is reported to the listener as
 * onSuckFinish with the current side, followed by onClick.
 */
package com.alibaba.triver.content;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class TriverMovingView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    private float mViewHeight, mViewWidth;
    private MovingViewListener mListener;
    private int mMovingMaxWidth, mMovingMaxHeight;
    /**
     * mDirection is 1 when docked right and 0 when docked left; mOffsetYTop and mOffsetYBottom
     * bound the y the view may snap to.
     */
    private int mDirection, mOffsetYTop, mOffsetYBottom, mMovingMiddleWidth;
    /**
     * mIsReadyToMove turns true only once the finger passes the drag threshold; mIsSucking is true
     * while the snap animation runs.
     */
    private boolean mIsReadyToMove = false, mIsSucking;
    /**
     * mCurrentX and mCurrentY hold the view's last top-left position in raw screen coordinates,
     * updated only while dragging.
     */
    private float mBeginX = 0, mBeginY = 0, mCurrentX = 0, mCurrentY = 0;

    public interface MovingViewListener {
        void onMoveStart(View movingView);

        void onMoveEnd(View movingView);

        void onSuckStart(View movingView);

        void onSuckFinish(View movingView, int direction);

        void onClick(View view);

    }

    public TriverMovingView(Context context) {
        super(context);
        setOnTouchListener(this);
        setOnClickListener(this);
    }

    // set y sucked position
    public void setSuckedOffsetY(int offsetY) {
        mOffsetYTop = offsetY;
        // Before the first layout the sizes are still zero, so the bottom bound is left for
        // onLayout to compute from the stored top offset.
        if (mMovingMaxHeight > 0 && mViewHeight > 0) {
            // For a screen height of 1920, an offset of 100 and a view height of 150, the bottom
            // bound is 1920 - 100 - 150 = 1670, leaving the same gap at the bottom as at the top.
            mOffsetYBottom = (int) (mMovingMaxHeight - offsetY - mViewHeight);
        }
    }

    // set moving view event listener
    public void setListener(MovingViewListener listener) {
        mListener = listener;
    }

    public void setDefaultDirection(int direction) {
        mDirection = direction;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        try {
            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if(windowManager!=null){
                // Bounds come from the display size rather than the parent, so the view can travel
                // across the whole screen; the parent's measured size is only a fallback.
                mMovingMaxWidth = windowManager.getDefaultDisplay().getWidth();
                mMovingMaxHeight = windowManager.getDefaultDisplay().getHeight();
            } else {
                ViewGroup parentView = (ViewGroup) getParent();
                mMovingMaxWidth = parentView.getMeasuredWidth();
                mMovingMaxHeight = parentView.getMeasuredHeight();
            }

            mMovingMiddleWidth = mMovingMaxWidth / 2;
            mViewWidth = getMeasuredWidth();
            mViewHeight = getMeasuredHeight();
            // Recomputed on every layout, so the bottom bound follows changes in screen or view
            // size.
            mOffsetYBottom = (int) (mMovingMaxHeight - mOffsetYTop - mViewHeight);
        } catch (Exception e) {
            Log.e("MovingView", "onLayout get screen width error", e);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mIsReadyToMove = false;
                mBeginX = event.getRawX();
                mBeginY = event.getRawY();
                setAlpha(0.8f);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsReadyToMove) {
                    // A move of more than 20 pixels on either axis is needed before dragging
                    // begins, so small jitter during a tap is still handled as a click.
                    boolean isReady = Math.abs(event.getRawY() - mBeginY) > 20 || Math.abs(event.getRawX() - mBeginX) > 20;
                    if (isReady) {
                        mIsReadyToMove = true;
                        if (mListener != null) {
                            mListener.onMoveStart(this);
                        }
                        setAlpha(1.0f);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                setAlpha(1f);
                if (!mIsSucking) {
                    // No drag happened, so the view stays where it is and the listener gets a
                    // finish with the unchanged side, then the click.
                    if (!mIsReadyToMove) {
                        if (null != mListener) {
                            mListener.onSuckFinish(this, mDirection);
                            mListener.onClick(view);
                        }
                    } else {
                        if (null != mListener) {
                            mListener.onMoveEnd(this);
                        }
                        float targetX = 0, targetY = mCurrentY;
                        // 1: right side, 0: left side
                        if (mCurrentX > mMovingMiddleWidth) {
                            targetX = mMovingMaxWidth - mViewWidth;
                            mDirection = 1;
                        } else {
                            mDirection = 0;
                        }
                        // The top check comes first, so if the two bounds cross, the top offset
                        // wins.
                        if (mCurrentY < mOffsetYTop) {
                            targetY = mOffsetYTop;
                        } else if (mCurrentY > mOffsetYBottom) {
                            targetY = mOffsetYBottom;
                        }
                        suckToSide(mDirection, mCurrentX, targetX, mCurrentY, targetY);
                        // Cleared here so the block after the switch skips the up event; mCurrentX
                        // and mCurrentY keep the last move position.
                        mIsReadyToMove = false;
                    }
                }

                break;
            default:
                break;
        }
        // While dragging, the view is centered under the finger and the event is consumed;
        // returning false otherwise lets the view's own touch and click handling run.
        if (mIsReadyToMove) {
            mCurrentX = event.getRawX() - mViewWidth / 2;
            mCurrentY = event.getRawY() - mViewHeight / 2;
            setX(mCurrentX);
            setY(mCurrentY);
            return true;
        }
        return false;
    }

    /**
     * Animates x and y together over 200 ms from the current position to the target; the last
     * argument, scX, is the target y.
     */
    private void suckToSide(int direction, float startX, float suckX, float startY, float scX) {
        ObjectAnimator oaX = ObjectAnimator.ofFloat(this, "x", startX, suckX);
        ObjectAnimator oaY = ObjectAnimator.ofFloat(this, "y", startY, scX);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                if (null != mListener) {
                    mListener.onSuckStart(TriverMovingView.this);
                }
                mIsSucking = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (null != mListener) {
                    mListener.onSuckFinish(TriverMovingView.this, direction);
                }
                mIsSucking = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        set.setDuration(200);
        set.play(oaX).with(oaY);
        set.start();
    }

    @Override
    public void onClick(View view) {
    }
}
