/*
 * Wraps an Android PopupWindow so callers can chain options and then get the window back from
 * build(). from() creates a focusable, touchable popup whose content view dismisses it on any key.
 * Some chained setters act on the window at once (background, tap-to-dismiss through the content
 * view); others only store values (dim amount, animation style). build() registers an attach
 * listener only when a dim amount above zero or a positive animation style is stored at that
 * moment; when the content view is attached to its window, that listener applies the dim and the
 * drop-down scale. So dimAmount() and animate() must come before build() when neither was set
 * earlier.
 */
package com.alibaba.wireless.dpl.widgets.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * <p>
 *     {@link android.widget.PopupWindow} 的封装类，用来配置和构造 PopupWindow。
 * </p>
 */
public class PopupWindowBuilder {
    /// 动画风格：下落
    public static final int ANIMATIO_DROPDOWN = 1;
    /// 动画风格：无
    private static final int ANIMATIO_NONE = -1;

    /**
     * The wrapped window; every setter and listener in this builder acts on this one instance.
     */
    private final PopupWindow mPopupWindow;
    /**
     * Read from the window once at construction; the tap-to-dismiss listener and the attach
     * listener are both put on this view.
     */
    private final View mContentView;

    /**
     * Stays ANIMATIO_NONE (-1) unless animate() is called. build() treats only values above zero
     * as an animation request, and only ANIMATIO_DROPDOWN (1) actually plays one.
     */
    private int mAnimationStyle = ANIMATIO_NONE;
    /**
     * Defaults to 0, which means no dimming; any value above zero turns on the dim-behind flag
     * once the view is attached.
     */
    private float mDimAmount;

    /**
     * Reads the content view right away, so the window must already have its content set; a null
     * window fails here with a NullPointerException.
     */
    public PopupWindowBuilder(PopupWindow popupWindow) {
        this.mPopupWindow = popupWindow;
        this.mContentView = popupWindow.getContentView();
    }

    /**
     * 从视图构造 builder
     */
    public static PopupWindowBuilder from(View view) {
        // MATCH_PARENT in both directions makes the popup cover the whole window it is shown over.
        return from(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager
                .LayoutParams.MATCH_PARENT);
    }

    /**
     * 从视图构造 builder
     */
    public static PopupWindowBuilder from(View view, int width, int height) {
        // The anonymous subclass only forwards dismiss() to the parent, so it behaves like a plain
        // PopupWindow.
        final PopupWindow popupWindow = new PopupWindow(view, width, height) {
            @Override
            public void dismiss() {
                super.dismiss();
            }
        };
        popupWindow.setTouchable(true);
        // The popup must be focusable to receive key events, which the key listener below relies
        // on.
        popupWindow.setFocusable(true);
        view.setFitsSystemWindows(true);
        // 任意按键都关闭弹窗
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Runs for every key event of any key, including back, and consumes it, so the
                // popup closes on the first press.
                popupWindow.dismiss();
                return true;
            }
        });
        // The window itself does not close on outside touches; cancelOutSides() gives
        // tap-to-dismiss through the content view instead.
        popupWindow.setOutsideTouchable(false);
        return new PopupWindowBuilder(popupWindow);
    }

    /**
     * 配置点击外区域消失
     */
    public PopupWindowBuilder cancelOutSides() {
        // The listener is on the content view, so a finger lifted anywhere on it that no child
        // consumed dismisses the popup. Other actions return false so the view keeps handling
        // them.
        mContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        return this;
    }

    /**
     * 配置背景遮罩透明度
     */
    public PopupWindowBuilder dimAmount(float alpha) {
        // Only stored here. updateDimAmount applies it when the content view attaches, and only if
        // it is greater than zero.
        this.mDimAmount = alpha;
        return this;
    }

    /**
     * 配置动画
     */
    public PopupWindowBuilder animate(int animationStyle) {
        // Any positive value registers the attach listener in build(), but only ANIMATIO_DROPDOWN
        // leads to an animation.
        this.mAnimationStyle = animationStyle;
        return this;
    }

    /**
     * 背景
     */
    public PopupWindowBuilder background(Drawable background) {
        // Applied to the window immediately rather than at build().
        mPopupWindow.setBackgroundDrawable(background);
        return this;
    }

    /**
     * 构建对象
     */
    public PopupWindow build() {
        // With the defaults (dim 0, animation -1), no listener is added and the window is returned
        // as configured so far.
        if (mDimAmount > 0 || mAnimationStyle > 0) {
            mContentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Checked again at attach time because the listener may have been registered
                    // only for the animation.
                    if (mDimAmount > 0) {
                        updateDimAmount(v);
                    }
                    if (mAnimationStyle == ANIMATIO_DROPDOWN) {
                        animateDropDown(v);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {

                }
            });
        }
        return mPopupWindow;
    }

    private void animateDropDown(final View v) {
        // The pivot is at the top edge and the scale starts at 0, so the view grows downward from
        // its top over 400 ms.
        v.setPivotY(0);
        v.setScaleY(0f);
        v.animate()
                .scaleY(1f)
                .setDuration(400)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Forces the scale back to 0 at the moment the animation actually starts.
                        v.setScaleY(0f);
                    }
                })
                .start();
    }

    private void updateDimAmount(View view) {
        // The content view's root is the popup's own window view. Its layout params are cast to
        // WindowManager.LayoutParams and pushed back through the WindowManager, so the dim applies
        // to the live window.
        final View rootView = mPopupWindow.getContentView().getRootView();
        final WindowManager wm = (WindowManager) view.getContext().getSystemService(
                Context.WINDOW_SERVICE);

        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) rootView
                .getLayoutParams();
        // OR keeps the window's existing flags and only adds dim-behind.
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = mDimAmount;
        wm.updateViewLayout(rootView, layoutParams);
    }
}
