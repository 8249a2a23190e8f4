/*
 * Shows a TinyUIFragment in a floating panel over a transparent window, with a fading mask behind
 * it. The panel's width, height and side margins come from tinyui_* keys in the Intent's tiny
 * data, converted to pixels with ScreenTool. When no positive height is given, the height becomes
 * a percentage of the display height instead. The panel slides up from its own height below on
 * open. finish() plays the reverse slide and performs the real finish only when that animation
 * ends. A click on the root layout also triggers finish(), but only if
 * tinyui_canceled_touch_outside is the string "true".
 */
package com.alibaba.wireless.lst.tinyui.container;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.tinyui.R;
import com.taobao.android.dinamic.property.ScreenTool;

public class TinyUIFloatActivity extends TinyUIBaseActivity {

    /**
     * Keys read from the tiny data passed in the Intent; the width, height and margin values go
     * through getPx, the height percentage through Integer.parseInt.
     */
    private static final String KEY_CANCELED_TOUCH_OUTSIDE = "tinyui_canceled_touch_outside";
    private static final String KEY_WIDTH = "tinyui_width";
    private static final String KEY_HEIGHT = "tinyui_height";
    private static final String KEY_HEIGHT_PERCENT = "tinyui_scale_height";
    private static final String KEY_MARGIN_LEFT = "tinyui_margin_left";
    private static final String KEY_MARGIN_RIGHT = "tinyui_margin_right";

    private static final String TAG = "TinyUI";
    private String mPath;
    private TinyUIFragment mTinyUIFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.d(TAG, "TinyUIActivity onCreate");

        setContentView(R.layout.tiny_activity_page_float);

        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        final JSONObject tinyData = ParamsHelper.getTinyData(getIntent());
        // Only the exact string "true" enables close-on-click; any other value or missing data
        // leaves the root layout without a listener.
        if (tinyData != null && "true".equals(tinyData.getString(KEY_CANCELED_TOUCH_OUTSIDE))) {
            findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        // On recreation the restored fragment is reused, so the fragment is built from tinyData
        // only on a fresh start.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof TinyUIFragment) {
            mTinyUIFragment = (TinyUIFragment) fragment;
        } else {
            mPath = ParamsHelper.getTinyPath(getIntent());
            mTinyUIFragment = TinyUIFragment.newInstance(mPath, tinyData);

            FragmentTransaction tinyUIFragmentTransaction = getSupportFragmentManager().beginTransaction();

            tinyUIFragmentTransaction.add(R.id.fragment_container, mTinyUIFragment);

            tinyUIFragmentTransaction.commitAllowingStateLoss();
        }

        final View containerView = findViewById(R.id.layout_container);

        // If the container has no layout params yet, it gets MATCH_PARENT params, so the size
        // rules below always have an object to write to.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) containerView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            containerView.setLayoutParams(layoutParams);
        }

        // With no tiny data, an empty object makes every lookup return null, and getPx then yields
        // its fallback of 0.
        final JSONObject sizeData = tinyData != null ? tinyData : new JSONObject();
        int width = getPx(sizeData.get(KEY_WIDTH));
        int height = getPx(sizeData.get(KEY_HEIGHT));

        layoutParams.leftMargin = getPx(sizeData.get(KEY_MARGIN_LEFT));
        layoutParams.rightMargin = getPx(sizeData.get(KEY_MARGIN_RIGHT));

        // A width of 0 or less keeps whatever width the layout already declares.
        if (width > 0) {
            layoutParams.width = width;
        }

        if (height > 0) {
            layoutParams.height = height;
        } else {
            // No explicit height: use a percentage of the screen height (70% by default)
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            String heightPercentString = sizeData.getString(KEY_HEIGHT_PERCENT);

            if (TextUtils.isEmpty(heightPercentString)) {
                heightPercentString = "70";
            }

            // Worked example: missing or empty tinyui_scale_height gives "70", so a 2000 px tall
            // display yields 1400 px; "50" yields 1000 px; a non-numeric value fails to parse and
            // keeps the default 70.
            int heightPercent = 70;
            try {
                heightPercent = Integer.parseInt(heightPercentString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            layoutParams.height = (int) (size.y * (heightPercent / 100f));
        }
        // The open animation runs only if the freshly inflated container is not already visible.
        if (containerView.getVisibility() != View.VISIBLE) {
            showMaskLayer();
            containerView.setVisibility(View.VISIBLE);
            containerView.startAnimation(getOpenAnimation());
        }
    }

    /**
     * hideMaskLayer starts the mask fade-out immediately, while the panel's slide-down runs in
     * parallel.
     */
    @Override
    public void finish() {
        final View containerView = findViewById(R.id.layout_container);
        if (containerView != null) {
            hideMaskLayer();
            Animation animation = getCloseAnimation();
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The real finish happens only after the slide-out ends;
                    // overridePendingTransition(0, 0) then suppresses the system exit animation so
                    // it does not replay on top.
                    TinyUIFloatActivity.super.finish();
                    overridePendingTransition(0, 0);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            containerView.startAnimation(animation);
        }
    }

    private Animation getOpenAnimation() {
        // The Y values are fractions of the view's own height: 1 to 0 slides the panel from fully
        // below its position up into place.
        return getTranslateAnimation(0, 0, 1, 0);
    }

    private Animation getCloseAnimation() {
        return getTranslateAnimation(0, 0, 0, 1);
    }

    private Animation getTranslateAnimation(float fromX, float toX, float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        // 300 ms with deceleration, used for both opening and closing.
        animation.setDuration(300);
        animation.setInterpolator(new DecelerateInterpolator());

        return animation;
    }

    /**
     * The mask is made visible before fading in over 400 ms, so it is shown even if the layout
     * starts with it hidden.
     */
    private void showMaskLayer() {
        Animation animation = new AlphaAnimation(0, 1);
        animation.setDuration(400);
        View maskLayer = findViewById(R.id.bk);
        maskLayer.setVisibility(View.VISIBLE);
        maskLayer.startAnimation(animation);
    }

    private void hideMaskLayer() {
        Animation animation = new AlphaAnimation(1, 0);
        animation.setDuration(200);
        // The mask keeps its VISIBLE state, so fillAfter is what holds it at alpha 0 once the fade
        // ends.
        animation.setFillAfter(true);
        View maskLayer = findViewById(R.id.bk);
        maskLayer.startAnimation(animation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mTinyUIFragment != null) {
            mTinyUIFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Converts a raw JSON value to pixels through ScreenTool, passing 0 as the fallback.
     */
    private int getPx(Object o) {
        return ScreenTool.getPx(this, o, 0);
    }

    /**
     * Returns 0 for null data, a missing or empty value, or text that does not parse as an int;
     * for example "12" gives 12 and "12px" gives 0.
     */
    private int getIntValue(JSONObject jsonObject, String key) {
        if (jsonObject == null) {
            return 0;
        }

        String value = jsonObject.getString(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Integer.parseInt(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }
}
