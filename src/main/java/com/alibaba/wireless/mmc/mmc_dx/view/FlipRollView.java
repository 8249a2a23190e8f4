/*
 * A frame layout that cycles through adapter items by sliding one of two stacked child views out
 * while the other slides in, on a fixed timer. setFlipRollAdapter creates both children from the
 * adapter, registers an observer and sends a change notification. On that notification the
 * observer binds item 0 and restarts the timer, but only when there are at least two items. Each
 * timer tick is posted to mHandler; the posted runnable binds the outgoing and incoming views,
 * runs both slide animations and moves mCurrentIndex forward, wrapping at the item count.
 * Detaching from the window cancels the timer.
 */
package com.alibaba.wireless.mmc.mmc_dx.view;

import android.content.Context;
import android.database.Observable;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import java.util.Timer;
import java.util.TimerTask;

public class FlipRollView extends FrameLayout {
    public enum Orientation {
        HORIZONTAL, VERTICAL
    }

    /**
     * Bound to the looper of the thread that builds the view. Timer ticks run on the Timer's own
     * thread and are posted here, so binding and animating happen on that looper.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    private View mView0;
    private View mView1;

    private Orientation mOrientation = Orientation.VERTICAL;
    private AbsFlipRollAdapter mFlipRollAdapter;
    private FlipRollViewObserver mFlipRollViewObserver = new FlipRollViewObserver();

    /**
     * Period in milliseconds. It is read only when startViewAnimation schedules the timer, so a
     * change after that point has no effect until the next restart.
     */
    private int mInterval = 5000;
    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Item index bound to the view that slides out on the next tick. It is reset to 0 on every
     * data change.
     */
    private int mCurrentIndex;

    public void setOrientation(Orientation orientation) {
        this.mOrientation = orientation;
    }

    public void setInterval(int interval) {
        this.mInterval = interval;
    }

    public FlipRollView(Context context) {
        this(context, null);
    }

    public FlipRollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlipRollView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AbsFlipRollAdapter getFlipRollAdapter() {
        return mFlipRollAdapter;
    }

    /**
     * A null adapter is ignored. If either created view is null, the new adapter stays registered
     * but the old children are kept. removeAllViews ensures that a repeated call leaves exactly
     * two children. The final notify runs onChanged, which binds the first item and starts
     * cycling.
     */
    public void setFlipRollAdapter(AbsFlipRollAdapter flipRollAdapter) {
        if (flipRollAdapter == null) {
            return;
        }
        if (this.mFlipRollAdapter != null) {
            this.mFlipRollAdapter.unregisterAdapterDataObserver(mFlipRollViewObserver);
        }
        this.mFlipRollAdapter = flipRollAdapter;
        this.mFlipRollAdapter.registerAdapterDataObserver(mFlipRollViewObserver);

        this.mView0 = flipRollAdapter.onCreateView(this);
        this.mView1 = flipRollAdapter.onCreateView(this);
        if (mView0 == null || mView1 == null) {
            return;
        }
        removeAllViews();
        this.addView(mView0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addView(mView1, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mView0.setVisibility(VISIBLE);
        mView1.setVisibility(INVISIBLE);

        flipRollAdapter.notifyDataSetChanged();
    }

    public int getCurrentPosition() {
        return mCurrentIndex;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopViewAnimation();
    }

    private void bindView(View view, int index) {
        if (view == null) {
            return;
        }
        mFlipRollAdapter.onBindView(view, index);
    }

    private void startViewAnimation() {
        if (mTimer != null) {
            return;
        }
        mCurrentIndex = 0;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            // Captured when the task is created, so each task always works on the two children
            // that existed at that moment.
            final View[] viewArray = {mView0, mView1};
            // Tick 1: hideIndex 0 (mView0, visible) gets item 0 and showIndex 1 (mView1) gets item
            // 1; the indices then swap. With 3 items, tick 3 has mCurrentIndex 2, so the incoming
            // view gets (2+1)%3 = 0.
            private int showIndex = 1;
            private int hideIndex = 0;

            @Override
            public void run() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The count is checked again on the looper because the data can change
                        // between the timer firing and this runnable running.
                        if (mFlipRollAdapter == null || mFlipRollAdapter.getItemCount() <= 0) {
                            return;
                        }
                        bindView(viewArray[hideIndex], mCurrentIndex);
                        bindView(viewArray[showIndex], (mCurrentIndex + 1) % mFlipRollAdapter.getItemCount());
                        // switchView toggles each view based on its current visibility, so calling
                        // it on both swaps which one is shown.
                        switchView(mView0);
                        switchView(mView1);

                        mCurrentIndex++;
                        if (mCurrentIndex >= mFlipRollAdapter.getItemCount()) {
                            mCurrentIndex = 0;
                        }
                        showIndex = hideIndex;
                        hideIndex = 1 - showIndex;
                    }
                });
            }
        };
        // The first tick comes one interval after the start, and later ticks follow at the same
        // period.
        mTimer.schedule(mTimerTask, mInterval, mInterval);
    }

    private void stopViewAnimation() {
        if (mTimer != null) {
            // Cancelling stops future ticks, but a runnable that was already posted to mHandler
            // still runs.
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * A visible view is hidden and slides from its place to one full height up (vertical) or one
     * full width left. A hidden view is shown and slides in from one size below or to the right.
     * The values are RELATIVE_TO_SELF fractions, and orientation is read on every call.
     */
    private void switchView(View view) {
        int fromX = 0, fromY = 0, toX = 0, toY = 0;
        if (view.getVisibility() == VISIBLE) {
            view.setVisibility(INVISIBLE);
            if (mOrientation == Orientation.VERTICAL) {
                fromY = 0;
                toY = -1;
            } else {
                fromX = 0;
                toX = -1;
            }
        } else {
            view.setVisibility(VISIBLE);
            if (mOrientation == Orientation.VERTICAL) {
                fromY = 1;
                toY = 0;
            } else {
                fromX = 1;
                toX = 0;
            }
        }
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        view.startAnimation(animation);
    }

    private class FlipRollViewObserver extends AbsFlipRollAdapter.AdapterDataObserver {
        @Override
        public void onChanged() {
            // With no adapter or no items, this returns before touching visibility, bindings or
            // the timer.
            if (mFlipRollAdapter == null || mFlipRollAdapter.getItemCount() <= 0) {
                return;
            }

            //use the first item data to initialize mView0
            FlipRollView.this.setVisibility(VISIBLE);
            bindView(mView0, 0);

            stopViewAnimation();
            mCurrentIndex = 0;
            // A single item is shown statically; cycling needs at least two.
            if (mFlipRollAdapter.getItemCount() > 1) {
                startViewAnimation();
            }
        }
    }

    public static abstract class AbsFlipRollAdapter {

        /**
         * Uses android.database.Observable, which throws when the same observer is registered
         * twice or when null is registered.
         */
        private final AdapterDataObservable mObservable = new AdapterDataObservable();

        public abstract View onCreateView(View parent);

        public abstract void onBindView(View view, int index);

        public abstract int getItemCount();

        public void notifyDataSetChanged() {
            mObservable.notifyChanged();
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.registerObserver(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservable.unregisterObserver(observer);
        }

        public static class AdapterDataObservable extends Observable<AdapterDataObserver> {
            public AdapterDataObservable() {
            }

            public void notifyChanged() {
                // Walks from the end, so an observer that unregisters itself inside onChanged does
                // not shift any observer not yet notified.
                for (int i = mObservers.size() - 1; i >= 0; i--) {
                    mObservers.get(i).onChanged();
                }
            }
        }

        /**
         * The default onChanged does nothing; FlipRollViewObserver overrides it.
         */
        public static abstract class AdapterDataObserver {
            public void onChanged() {
            }
        }
    }
}
