/*
 * Animates a view's layout height from one value to another on an accelerate-decelerate curve,
 * writing the animated integer into its layout params on each frame.
 */
package com.alibaba.wireless.lst.page;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

public class AnimatorUtils {
    public static void resize(final View view, int startHeight, int targetHeight, int duration) {
        if (view == null) {
            return;
        }

        // A non-zero start height must match the view's current height or the call does nothing;
        // for example, start 200 on a view 180 tall is ignored. A start of 0 skips this check.
        if (startHeight != 0 && view.getHeight() != startHeight) {
            return;
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(startHeight, targetHeight);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int mValue = (Integer) animation.getAnimatedValue();
                // The view must already have layout params, since they are read and reassigned on
                // every frame.
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.height = mValue;
                view.setLayoutParams(layoutParams);
            }
        });

        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }
}
