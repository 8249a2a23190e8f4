/*
 * Wobbles a view by rotating it to -20 degrees over 200 ms and then back to 0 over another 200 ms.
 * The two steps run in sequence, 400 ms in total.
 */
package com.alibaba.wireless.lst.page.barcodecargo.scanner;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimationHelper {
    public static void startSharkAnimation(View view) {
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, "rotation", 0F, -20F);
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(view, "rotation", -20F, 0);
        AnimatorSet animatorSet = new AnimatorSet();
        objectAnimator1.setDuration(200);
        objectAnimator2.setDuration(200);
        animatorSet.playSequentially(objectAnimator1, objectAnimator2);
        animatorSet.start();
    }
}
