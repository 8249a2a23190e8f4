/*
 * Shows a shortcut result as a titled overlay. An image flies in from the lower left, fading in
 * and growing, while the text block fades in. attach removes the view from any previous parent,
 * adds it to the given container at full size below a 50dp top margin, and plays the animation.
 * detach removes it and cancels the animation. Only the title is taken from the model.
 */
package com.alibaba.wireless.lst.page.search.prompt;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.wireless.core.util.Tools;
import com.alibaba.wireless.lst.page.search.R;
import com.alibaba.wireless.lst.common.utils.ScreenUtil;

public class ShortCutView extends BaseShortCutView {

    private ImageView mImageView;
    private TextView mTextView;
    private LinearLayout mLinearLayout;

    /**
     * Built once in initAnim and replayed on every attach.
     */
    private AnimatorSet mAnimatorSet;

    public ShortCutView(Context context) {
        this(context, null);
    }

    public ShortCutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.search_shorcut_view, this);
        init();
    }

    private void init() {
        this.mTextView = findViewById(R.id.search_shortcut_title_tv);
        this.mImageView = findViewById(R.id.search_airplan_img);
        this.mLinearLayout = findViewById(R.id.search_shortcut_ll);
        initAnim();
    }

    private void initAnim() {
        // Start offsets in pixels, 150dp left of and 127dp below the image's laid-out position,
        // animated back to zero.
        int startTanX = -ScreenUtil.dpToPx(150);
        int startTanY = ScreenUtil.dpToPx(127);

        ObjectAnimator imageMoveX = ObjectAnimator.ofFloat(this.mImageView, "translationX", startTanX, 0);
        ObjectAnimator imageMoveY = ObjectAnimator.ofFloat(this.mImageView, "translationY", startTanY, 0);
        ObjectAnimator imageFadeIn = ObjectAnimator.ofFloat(this.mImageView, "alpha", 0, 1f);
        // The scale grows from 30 percent to full size while the image moves and fades in.
        ObjectAnimator imageScaleX = ObjectAnimator.ofFloat(this.mImageView, "scaleX", 0.3f, 1f);
        ObjectAnimator imageScaleY = ObjectAnimator.ofFloat(this.mImageView, "scaleY", 0.3f, 1f);
        ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(this.mLinearLayout, "alpha", 0, 1f);

        this.mAnimatorSet = new AnimatorSet();
        // All six animators start together and share the 400ms duration set below.
        this.mAnimatorSet.play(imageMoveX).with(imageMoveY).with(imageFadeIn).with(imageScaleX).with(imageScaleY).with(textFadeIn);
        this.mAnimatorSet.setDuration(400);
    }

    @Override
    public void attach(ViewGroup container) {
        // Detaching first also cancels a running animation, so re-attaching restarts it from the
        // beginning.
        if (this.getParent() != null) {
            //已有父容器时先移除
            this.detach();
        }

        // A null container leaves the view detached.
        if (null == container) {
            return;
        }

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        params.setMargins(0, Tools.dip2px(50), 0, 0);
        container.addView(this, params);

        this.startAnimation();
    }

    @Override
    public void detach() {
        ViewParent parent = this.getParent();
        if (null != parent && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        stopAnimation();
    }

    @Override
    public void bindData(ShortCutModel shortCutModel) {
        // The title is formatted into a string resource and parsed as HTML. An empty title keeps
        // the previous text. shortCutModel must not be null.
        if (null != this.mTextView && !TextUtils.isEmpty(shortCutModel.title)) {
            this.mTextView.setText(Html.fromHtml(getContext().getString(R.string.search_shortcut_title, shortCutModel.title)));
        }
    }

    private void startAnimation(){
        if(null != this.mAnimatorSet) {
            this.mAnimatorSet.start();
        }
    }

    private void stopAnimation(){
        if(null != this.mAnimatorSet) {
            this.mAnimatorSet.cancel();
        }
    }


}
