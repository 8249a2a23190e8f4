package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.wireless.service.Services;
import com.alibaba.wireless.widget.R;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

/**
 * Banner that starts hidden. show() slides it in and hides it after three seconds; a click opens
 * the url through the router, then notifies the listener.
 */
public class ToastNavView extends FrameLayout {

    private TUrlImageView mImageView;
    private TextView mTextView;
    private OnViewClickListener mListener = null;

    public ToastNavView(Context context) {
        super(context);
        initContentView();
    }

    public ToastNavView(Context context, AttributeSet attr) {
        super(context, attr);
        initContentView();
    }

    public ToastNavView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        initContentView();
    }

    private void initContentView() {
        View rootView = inflate(getContext(), R.layout.toast_nav_view, this);
        mImageView = (TUrlImageView) rootView.findViewById(R.id.toast_nav_image);
        mTextView = (TextView) rootView.findViewById(R.id.toast_nav_text);

        setVisibility(View.GONE);
    }

    public void show(String imageUrl, String text, final String url) {
        mImageView.setImageUrl(imageUrl);
        mTextView.setText(text);

        // Each show replaces the click handler, so the url from the latest call is the one opened.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Services.router().to(getContext(), Uri.parse(url));
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });

        setVisibility(View.VISIBLE);
        startEnterAnimation();
        // Auto-hide after 3000 ms; hide() cancels it.
        removeCallbacks(mQuitAction);
        postDelayed(mQuitAction, 3 * 1000);
    }

    public void hide() {
        setVisibility(View.GONE);
        // Removing the pending quit keeps it from running later against a banner that has been
        // shown again.
        removeCallbacks(mQuitAction);
    }

    private void startEnterAnimation() {
        // Starts half its own height above its place and slides down while fading in, over 300 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0f);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);

        // true makes the translate and fade share one interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setDuration(300);

        startAnimation(animationSet);
    }

    private void startQuitAnimation() {
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(300);
        startAnimation(alphaAnimation);
    }

    /**
     * Posted by show() and removed by hide().
     */
    private final Runnable mQuitAction = new Runnable() {
        @Override
        public void run() {
            startQuitAnimation();
            setVisibility(View.GONE);
        }
    };

    public interface OnViewClickListener {
        void onClick();
    }

    public void setOnViewClickListener(OnViewClickListener l) {
        this.mListener = l;
    }
}
