/*
 * Plays a layered pulse animation over four circle views inflated from a layout. Two circles
 * expand once, then two more ripple outward while fading and loop until stopped. The animators are
 * built once in init and reused. startAnimation sets their durations, delays, repeats and
 * listeners on each call, and stopAnimation cancels all of them and hides the circles. Circles 2
 * to 4 are made visible only when their scaleX animator actually starts, so they are not shown
 * during their delay.
 */
package com.alibaba.wireless.lst.page.search.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alibaba.wireless.lst.page.search.R;

public class SearchFloatView extends RelativeLayout {
    /**
     * Looked up by id and cast in init, so the inflated layout must hold a SuperCircleView at each
     * of these ids.
     */
    private SuperCircleView mSuperCircleView1, mSuperCircleView2, mSuperCircleView3, mSuperCircleView4;
    /**
     * One animator per animated property per circle; circles 3 and 4 also animate alpha.
     */
    private ObjectAnimator anim1ScaleX, anim1ScaleY, anim2ScaleX, anim2ScaleY, anim3ScaleX, anim3ScaleY, anim3Alpha, anim4ScaleX, anim4ScaleY, anim4Alpha;

    public SearchFloatView(Context context) {
        this(context, null);
    }

    public SearchFloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before init, because init finds the children by id.
        inflate(context, R.layout.search_layout_speech_to_words, this);
        init();
    }

    private void init() {
        mSuperCircleView1 = (SuperCircleView) findViewById(R.id.superview1);
        mSuperCircleView2 = (SuperCircleView) findViewById(R.id.superview2);
        mSuperCircleView3 = (SuperCircleView) findViewById(R.id.superview3);
        mSuperCircleView4 = (SuperCircleView) findViewById(R.id.superview4);
        // Circles 1 and 2 grow to 10x and 14x their size. Circles 3 and 4 grow only to 1.3x while
        // fading from opaque to transparent.
        anim1ScaleX = ObjectAnimator.ofFloat(mSuperCircleView1, "scaleX", 1f, 10f);
        anim1ScaleY = ObjectAnimator.ofFloat(mSuperCircleView1, "scaleY", 1f, 10f);
        anim2ScaleX = ObjectAnimator.ofFloat(mSuperCircleView2, "scaleX", 1f, 14f);
        anim2ScaleY = ObjectAnimator.ofFloat(mSuperCircleView2, "scaleY", 1f, 14f);
        anim3ScaleX = ObjectAnimator.ofFloat(mSuperCircleView3, "scaleX", 1f, 1.3f);
        anim3ScaleY = ObjectAnimator.ofFloat(mSuperCircleView3, "scaleY", 1f, 1.3f);
        anim3Alpha = ObjectAnimator.ofFloat(mSuperCircleView3, "alpha", 1f, 0f);
        anim4ScaleX = ObjectAnimator.ofFloat(mSuperCircleView4, "scaleX", 1f, 1.3f);
        anim4ScaleY = ObjectAnimator.ofFloat(mSuperCircleView4, "scaleY", 1f, 1.3f);
        anim4Alpha = ObjectAnimator.ofFloat(mSuperCircleView4, "alpha", 1f, 0f);
    }

    public void startAnimation() {
        anim1ScaleX.setDuration(400);
        anim1ScaleY.setDuration(400);
        // Circle 2 starts 80ms later but, at 320ms long, ends at the same 400ms mark as circle 1.
        anim2ScaleX.setDuration(320).setStartDelay(80);
        anim2ScaleY.setDuration(320).setStartDelay(80);
        // Listeners are cleared before each add, so repeated startAnimation calls do not stack
        // duplicate visibility listeners on the reused animators.
        anim2ScaleX.removeAllListeners();
        anim2ScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mSuperCircleView2.setVisibility(VISIBLE);
            }
        });
        mSuperCircleView1.setVisibility(VISIBLE);
        anim1ScaleX.start();
        anim1ScaleY.start();
        anim2ScaleX.start();
        anim2ScaleY.start();
        // -1 is ValueAnimator.INFINITE, so circles 3 and 4 loop until stopAnimation cancels them.
        anim3ScaleX.setRepeatCount(-1);
        anim3ScaleX.setRepeatMode(ValueAnimator.RESTART);
        anim3ScaleY.setRepeatCount(-1);
        anim3ScaleY.setRepeatMode(ValueAnimator.RESTART);
        anim3Alpha.setRepeatCount(-1);
        anim3Alpha.setRepeatMode(ValueAnimator.RESTART);
        // Circle 3 begins at 600ms, after circles 1 and 2 finish at 400ms. The start delay applies
        // only before the first cycle, and each repeat restarts immediately.
        anim3ScaleX.setDuration(600).setStartDelay(600);
        anim3ScaleY.setDuration(600).setStartDelay(600);
        anim3Alpha.setDuration(600).setStartDelay(600);
        anim4ScaleX.setRepeatCount(-1);
        anim4ScaleX.setRepeatMode(ValueAnimator.RESTART);
        anim4ScaleY.setRepeatCount(-1);
        anim4ScaleY.setRepeatMode(ValueAnimator.RESTART);
        anim4Alpha.setRepeatCount(-1);
        anim4Alpha.setRepeatMode(ValueAnimator.RESTART);
        // Circle 4 trails circle 3 by 150ms, so the two ripples stay offset within every 600ms
        // cycle.
        anim4ScaleX.setDuration(600).setStartDelay(750);
        anim4ScaleY.setDuration(600).setStartDelay(750);
        anim4Alpha.setDuration(600).setStartDelay(750);
        anim3ScaleX.removeAllListeners();
        // One listener on scaleX is enough, because circle 3's three animators share the same
        // delay and start together.
        anim3ScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mSuperCircleView3.setVisibility(VISIBLE);
            }
        });
        anim4ScaleX.removeAllListeners();
        anim4ScaleX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                mSuperCircleView4.setVisibility(VISIBLE);
            }
        });
        anim3ScaleX.start();
        anim3ScaleY.start();
        anim3Alpha.start();
        anim4ScaleX.start();
        anim4ScaleY.start();
        anim4Alpha.start();
    }

    /**
     * cancel leaves scale and alpha wherever they stopped, and the next startAnimation runs each
     * animator from its start value again. INVISIBLE keeps the circles' layout space, unlike GONE.
     */
    public void stopAnimation() {
        anim1ScaleX.cancel();
        anim1ScaleY.cancel();
        anim2ScaleX.cancel();
        anim2ScaleY.cancel();
        anim3ScaleX.cancel();
        anim3ScaleY.cancel();
        anim3Alpha.cancel();
        anim4ScaleX.cancel();
        anim4ScaleY.cancel();
        anim4Alpha.cancel();
        mSuperCircleView1.setVisibility(INVISIBLE);
        mSuperCircleView2.setVisibility(INVISIBLE);
        mSuperCircleView3.setVisibility(INVISIBLE);
        mSuperCircleView4.setVisibility(INVISIBLE);
    }

}
