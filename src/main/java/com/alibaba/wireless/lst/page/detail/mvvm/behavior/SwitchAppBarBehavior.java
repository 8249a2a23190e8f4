/*
 * Turns nested scroll gestures into a two-page switch between a main scroll view with a head bar
 * and a secondary scroll view. While the gesture is under way, onNestedScroll applies leftover
 * scroll as translation and scaling. onStopNestedScroll then either springs the views back or runs
 * a slide animation to the other page. mIsLoadingMore records which page is showing and decides
 * which scroll view each later gesture moves. The head view and the scroll view fields are first
 * filled in onStopNestedScroll, so onNestedScroll reads them as that method left them.
 */
package com.alibaba.wireless.lst.page.detail.mvvm.behavior;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import com.alibaba.wireless.dpl.utils.UIUtils;
import com.alibaba.wireless.lst.page.detail.R;
import com.taobao.tao.log.TLog;

public class SwitchAppBarBehavior extends CoordinatorLayout.Behavior {
    public static final String TAG = "SwitchAppBarBehavior";
    private static final int PAGE_ANIMATION_DURATION = 500;

    private int OFFSET_TO_LOAD_MORE = 50;

    private View mHeadView;
    private NestedScrollView mMainScroll;
    private NestedScrollView mSubScroll;
    private boolean mIsLoadingMore = false;
    /**
     * Pull distance that triggers a page switch on release, from OFFSET_TO_LOAD_MORE passed
     * through UIUtils.dp with the constructor's context.
     */
    private int mOffsetToLoadMore;

    private boolean mDetailsVisible = false;

    public SwitchAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOffsetToLoadMore = UIUtils.dp(context, OFFSET_TO_LOAD_MORE);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       View child,
                                       View directTargetChild,
                                       View target,
                                       int nestedScrollAxes) {
        // Accepts every nested scroll on any axis, so every gesture reaches onNestedScroll and
        // onStopNestedScroll.
        return true;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               View child,
                               View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed) {
        // Only the vertical unconsumed distance is used; consumed and horizontal values are
        // ignored.
        NestedScrollView scrollable = mIsLoadingMore ? subScroll(coordinatorLayout) : mainScroll(coordinatorLayout);
        if (!mIsLoadingMore) {
            onMainUnconsumed(child, scrollable, dyUnconsumed);
        } else {
            // On the secondary page, leftover scroll moves the view at a third of the finger's
            // speed, with integer division. The clamp keeps it from going above 0, so it can only
            // be pulled down, e.g. dyUnconsumed -60 from 0 gives 20.
            float nextY = scrollable.getTranslationY() - dyUnconsumed / 3;
            if (mIsLoadingMore && nextY < 0 || !mIsLoadingMore && nextY > 0) {
                nextY = 0;
            }
            scrollable.setTranslationY((int) nextY);
        }
    }

    //处理主详情页未滚动消费时的效果
    private void onMainUnconsumed(View child, NestedScrollView scrollable, int dy) {
        int translationY = (int) scrollable.getTranslationY();
        if (dy < 0) {//下滚，不断缩放头部并向下平移内容
            // A negative dy adds to the translation, capped at 100 after UIUtils.dp, e.g.
            // translation 40 and dy -30 give 70.
            int nextTransY = translationY - dy;
            if (nextTransY > UIUtils.dp(child.getContext(), 100.0f)) {
                nextTransY = UIUtils.dp(child.getContext(), 100.0f);
            }
            scrollable.setTranslationY(nextTransY);
            // Scale grows with the pull relative to the child's height, e.g. height 200 and
            // translation 50 give (50 + 200) / 200 = 1.25.
            float scale = (nextTransY + child.getHeight()) * 1.0f / child.getHeight();
            child.setScaleY(scale);
            child.setScaleX(scale);
        } else if (dy > 0) {//上滚，头部与内容按1/3速度上移
            // Starts from the scroll view's translation and applies it to both views. Integer
            // division means a dy of 1 or 2 moves nothing, and dy 30 moves by 10; the result is
            // clamped so it never goes above 0.
            float nextTransY = translationY - dy / 3;
            if (nextTransY > 0) {
                nextTransY = 0;
            }
            child.setTranslationY(nextTransY);
            scrollable.setTranslationY(nextTransY);
        }
    }

    private View appbar(CoordinatorLayout parent) {
        if (mHeadView == null) {
            mHeadView = parent.findViewById(R.id.head_bar);
        }
        // Pivot at the top centre, so scaling the head bar grows it downward and evenly to both
        // sides.
        mHeadView.setPivotX(mHeadView.getWidth() / 2);
        mHeadView.setPivotY(0);
        return mHeadView;
    }

    private NestedScrollView mainScroll(CoordinatorLayout parent) {
        return mMainScroll;
    }

    private NestedScrollView subScroll(CoordinatorLayout parent) {
        return mSubScroll;
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, View child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);

        mHeadView = appbar(coordinatorLayout);
        mMainScroll = mainScroll(coordinatorLayout);

        // A scale above 1 means the last gesture was a downward pull on the main page, so it only
        // eases back and never switches page.
        if (mHeadView.getScaleX() > 1) {//动画回复
            mHeadView.animate().scaleY(1).scaleX(1).setDuration(300).start();
            mMainScroll.animate().translationY(0).setDuration(300).start();
            return;
        }

        mSubScroll = subScroll(coordinatorLayout);

        if (mIsLoadingMore) {
            // On the secondary page, a downward pull past the threshold on release goes back to
            // the main page.
            if (mSubScroll.getTranslationY() > mOffsetToLoadMore) {
                TLog.logd("Detail", TAG, "jump");
                animateToMain();
            } else {
                mSubScroll.animate().translationY(0).setDuration(300).start();
            }
        } else {
            // Up-scroll translation is negative, so the main page switches only when it was pulled
            // up by more than the threshold.
            if (mMainScroll.getTranslationY() < -mOffsetToLoadMore) {//如果滚动距离太大则跳转
                TLog.logd("Detail", TAG, "jump");
                animateToSub();
            } else {//否则复原
                mHeadView.animate().translationY(0).setDuration(300).start();
                mMainScroll.animate().translationY(0).setDuration(300).start();
            }
        }
    }

    private void animateToSub() {// 从主页平移到子页
        // Head bar and main scroll share this holder, so both run from 0 to minus the main view's
        // height whatever their current translation.
        PropertyValuesHolder mainSlide = PropertyValuesHolder
                .ofFloat("translationY", 0, -mMainScroll.getHeight());
        ObjectAnimator mainAnimator = ObjectAnimator.ofPropertyValuesHolder(mMainScroll, mainSlide)
                .setDuration(PAGE_ANIMATION_DURATION);
        ObjectAnimator headAnimator = ObjectAnimator.ofPropertyValuesHolder(mHeadView, mainSlide)
                .setDuration(PAGE_ANIMATION_DURATION);
        // The secondary view enters from one full height below and ends at 0.
        PropertyValuesHolder subSlide = PropertyValuesHolder
                .ofFloat("translationY", mSubScroll.getHeight(), 0);
        ObjectAnimator subAnimator = ObjectAnimator.ofPropertyValuesHolder(mSubScroll, subSlide)
                .setDuration(PAGE_ANIMATION_DURATION);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(headAnimator, mainAnimator, subAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Made visible and reset to its top before the slide, so it appears from the start
                // of its content.
                mSubScroll.setVisibility(View.VISIBLE);
                mSubScroll.setScrollY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mMainScroll.setVisibility(View.INVISIBLE);
                // Set only once the slide ends, so later nested scrolls go to the secondary view;
                // during the animation they still drive the main view.
                mIsLoadingMore = true;
            }
        });
        animatorSet.start();
    }

    private void animateToMain() {// 从子页平移到主页
        PropertyValuesHolder mainSlide = PropertyValuesHolder
                .ofFloat("translationY", -mMainScroll.getHeight(), 0);
        ObjectAnimator mainAnimator = ObjectAnimator.ofPropertyValuesHolder(mMainScroll, mainSlide);
        ObjectAnimator headAnimator = ObjectAnimator.ofPropertyValuesHolder(mHeadView, mainSlide)
                .setDuration(PAGE_ANIMATION_DURATION);
        PropertyValuesHolder subSlide = PropertyValuesHolder
                .ofFloat("translationY", 0, mSubScroll.getHeight());
        ObjectAnimator subAnimator = ObjectAnimator.ofPropertyValuesHolder(mSubScroll, subSlide);

        AnimatorSet animatorSet = new AnimatorSet();
        // The duration on the set applies to every child, including mainAnimator and subAnimator,
        // which have none of their own.
        animatorSet.setDuration(PAGE_ANIMATION_DURATION);
        animatorSet.playTogether(headAnimator, mainAnimator, subAnimator);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The main view must be visible again before it slides back in; the secondary view
                // is reset to its top.
                mMainScroll.setVisibility(View.VISIBLE);
                mSubScroll.setScrollY(0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mSubScroll.setVisibility(View.INVISIBLE);
                // The secondary view hides and gestures go back to the main page only after the
                // slide finishes.
                mIsLoadingMore = false;
            }
        });
        animatorSet.start();
    }

}
