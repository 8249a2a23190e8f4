/*
 * Hosts a TinyUIView directly inside layout_container, shown as a sheet over a transparent window
 * with a fading mask. One DXViewCreator is shared across reloads, and its download callbacks
 * toggle the loading view. tinyui_gravity ("top", "center", anything else meaning bottom) sets
 * both the container's RelativeLayout rule and the direction of the open and close animations. The
 * container is revealed only when the view reports onReady. onError shows an error layer whose
 * retry button clears the container and builds a fresh view. Back presses and finish() play the
 * close animation before the activity really finishes.
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyui.R;
import com.alibaba.wireless.lst.tinyui.dinamic.DXViewCreator;
import com.alibaba.wireless.lst.tinyui.views.LoadingView;

public class TinyUISheetActivity extends TinyUIBaseActivity {
    private static final String KEY_EVALUATOR_ID = "key_evaluator_id";

    private static final String KEY_CANCELED_TOUCH_OUTSIDE = "tinyui_canceled_touch_outside";
    private static final String KEY_GRAVITY = "tinyui_gravity";
    private static final String KEY_OFFSET = "tinyui_offset";

    private static final String TAG = "TinyUI";
    private ViewGroup mContainer;
    private TinyUIView mTinyUIView;
    private String mPath;
    /**
     * Created once in onCreate and handed to every TinyUIView built by setContentView, including
     * those built on reload.
     */
    private DXViewCreator mDXViewCreator;

    private LoadingView mLoadingView;

    /**
     * Set by setContentGravity before the view is built, and read by the open and close animation
     * builders.
     */
    private Gravity mGravity = Gravity.BOTTOM;
    private JSONObject mTinyData;

    /**
     * Clears the old view before building a new one, so the container never holds two TinyUIViews;
     * mTinyUIView is replaced by the new instance.
     */
    public void reload() {
        if (mContainer != null) {
            mContainer.removeAllViews();
        }

        setContentView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        setContentView(R.layout.tiny_activity_page_sheet);

        mContainer = findViewById(R.id.layout_container);
        mLoadingView = findViewById(R.id.layout_loading);
        mDXViewCreator = new DXViewCreator();
        // Template downloads show the loading view and hide it again when they end, independently
        // of the view's own showLoading callback.
        mDXViewCreator.setDXViewCreatorListener(new DXViewCreator.DXViewCreatorListener() {
            @Override
            public void onStartDownload(String url) {
                mLoadingView.show();
            }

            @Override
            public void onEndDownload(String url) {
                mLoadingView.hide();
            }
        });

        mTinyData = ParamsHelper.getTinyData(getIntent());
        // Only the exact string "true" makes a click on the root layout run the animated finish().
        if (mTinyData != null && "true".equals(mTinyData.getString(KEY_CANCELED_TOUCH_OUTSIDE))) {
            findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        mPath = ParamsHelper.getTinyPath(getIntent());

        // With an empty path, setup stops here: no retry listener, no gravity rule and no
        // TinyUIView, so mTinyUIView stays null and the container is never revealed.
        if (TextUtils.isEmpty(mPath)) {
            return;
        }

        // Retry hides the error layer and rebuilds the view through reload().
        findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.layout_error).setVisibility(View.GONE);
                reload();
            }
        });

        // Gravity must be resolved before the view is built, because showLayout picks its open
        // animation from mGravity once onReady fires.
        setContentGravity();

        setContentView();
    }

    private void setContentView() {
        mTinyUIView = TinyUIView.newInstance(this, mDXViewCreator, mPath, mTinyData);
        // The callback connects the view's lifecycle to this screen: loading toggles the loading
        // view, ready reveals the sheet, and an error shows the error layer.
        mTinyUIView.setCallback(new TinyUIView.Callback() {
            @Override
            public void showLoading(boolean visible) {
                if (visible) {
                    mLoadingView.show();
                } else {
                    mLoadingView.hide();
                }
            }

            @Override
            public void onReady() {
                showLayout();
            }

            @Override
            public void onError(String message) {
                showError(message);
            }
        });
        mContainer.addView(mTinyUIView);
    }

    private void setContentGravity() {
        // The cast requires layout_container to sit in a RelativeLayout. Only TOP, CENTER and
        // BOTTOM are chosen here, and any unknown or missing value falls back to BOTTOM.
        RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams) mContainer.getLayoutParams());
        String value = mTinyData != null ? mTinyData.getString(KEY_GRAVITY) : null;
        if ("top".equals(value)) {
            mGravity = Gravity.TOP;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else if ("center".equals(value)) {
            mGravity = Gravity.CENTER;
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            mGravity = Gravity.BOTTOM;
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers the empty-path case, where no TinyUIView was built.
        if (mTinyUIView != null) {
            mTinyUIView.callOnResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mTinyUIView != null) {
            mTinyUIView.callOnPause();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult");
        mTinyUIView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back always routes through the animated finish() and is not offered to the TinyUIView first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // A measured height above 0 means the container has been laid out, so there is something
        // to animate. Otherwise the activity finishes at once without the close animation.
        if (mContainer != null && mContainer.getMeasuredHeight() > 0) {
            hideMaskLayer();
            Animation animation = getCloseAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The real finish waits for the close animation; the zero transition stops the
                    // system animation from playing after it.
                    TinyUISheetActivity.super.finish();
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            mContainer.startAnimation(animation);
        } else {
            super.finish();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * The visibility guard makes the reveal happen once. Later onReady calls, such as after a
     * reload while the sheet is already visible, do not replay the mask or the open animation.
     */
    private void showLayout() {
        if (mContainer != null && mContainer.getVisibility() != View.VISIBLE) {
            showMaskLayer();

            mContainer.setVisibility(View.VISIBLE);
            mContainer.startAnimation(getOpenAnimation());
        }
    }

    /**
     * The mask is shown even when the sheet itself never became visible, so the error text appears
     * over a dimmed background.
     */
    private void showError(String message) {
        showMaskLayer();

        findViewById(R.id.layout_error).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_error)).setText(message);
    }

    /**
     * LEFT and RIGHT have animation directions below but are never assigned by setContentGravity.
     */
    public enum Gravity {
        TOP,
        BOTTOM,
        LEFT,
        RIGHT,
        CENTER
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        Log.d("ts", "finalize TinyUISheetActivity");
    }

    private Animation getOpenAnimation() {
        // Center sheets grow from 0 to full scale around their midpoint while fading in, taking
        // 200 ms with the set's shared decelerate interpolator.
        if (mGravity == Gravity.CENTER) {
            AnimationSet set = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.addAnimation(scaleAnimation);
            set.addAnimation(alphaAnimation);

            return set;
        }

        float fromx = 0;
        float fromy = 0;

        float tolx = 0;
        float toly = 0;

        // Translation values are fractions of the container's own size; for example, BOTTOM starts
        // one full height below (fromy = 1) and slides to 0.
        switch (mGravity) {
            case LEFT:
                fromx = -1;
                break;
            case RIGHT:
                fromx = 1;
                break;
            case BOTTOM:
                fromy = 1;
                break;
            case TOP:
                fromy = -1;
                break;
        }

        return getTranslateAnimation(fromx, tolx, fromy, toly);
    }

    private Animation getCloseAnimation() {
        if (mGravity == Gravity.CENTER) {
            AnimationSet set = new AnimationSet(true);
            ScaleAnimation scaleAnimation = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            set.setDuration(200);
            set.setInterpolator(new DecelerateInterpolator());
            set.addAnimation(scaleAnimation);
            set.addAnimation(alphaAnimation);

            return set;
        }

        float fromx = 0;
        float fromy = 0;

        float tolx = 0;
        float toly = 0;

        // This mirrors the open animation by moving the end point instead of the start, so BOTTOM
        // ends one full height below (toly = 1).
        switch (mGravity) {
            case LEFT:
                tolx = -1;
                break;
            case RIGHT:
                tolx = 1;
                break;
            case BOTTOM:
                toly = 1;
                break;
            case TOP:
                toly = -1;
                break;
        }

        return getTranslateAnimation(fromx, tolx, fromy, toly);
    }

    private Animation getTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // 200 ms, matching the mask fade so the panel and the mask finish together.
        animation.setDuration(200);
        animation.setInterpolator(new DecelerateInterpolator());

        return animation;
    }

    /**
     * The mask is set VISIBLE first because hideMaskLayer only fades it out and never changes its
     * visibility.
     */
    private void showMaskLayer() {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(200);
        View maskLayer = findViewById(R.id.bk);
        maskLayer.setVisibility(View.VISIBLE);
        maskLayer.startAnimation(animation);
    }

    private void hideMaskLayer() {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(200);
        // fillAfter keeps the mask at alpha 0 after the fade, because its visibility is left as
        // VISIBLE.
        animation.setFillAfter(true);
        View maskLayer = findViewById(R.id.bk);
        maskLayer.startAnimation(animation);
    }
}
