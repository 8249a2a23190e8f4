/*
 * Builds a floating menu: a title button that shows and hides a vertical list of text items,
 * placed on screen through an AppSpotInjector. Some setters forward straight to the injector or
 * the button. Others only store values that inject() reads while it builds the item views, so
 * configuration must come before inject(). Tapping the button toggles the list with an animation
 * and an auto-close timer. Tapping an item goes to the item listener if one is set; otherwise it
 * opens the URI with the same index through the injector's current activity.
 */
package com.alibaba.wireless.lst.appspotview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import androidx.annotation.ColorInt;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppSpotMenu {
    public interface OnSpotMenuItemClickListener {
        /**
         * index is the item's position in the array given to setMenuItems. activity may be null
         * when the spot holds no activity.
         */
        void onItemClicked(int index, Activity activity);
    }

    public interface OnSpotButtonClickListener {
        void onClicked();
    }

    private Application mApplication;
    private OnSpotMenuItemClickListener mOnSpotMenuItemClickListener;
    private OnSpotButtonClickListener mOnSpotButtonClickListener;

    private AppSpotInjector mAppSpotInjector;

    /**
     * Parallel arrays: item i opens URI i. An item beyond the end of the URI array does nothing
     * when tapped.
     */
    private String[] mArrItems, mArrItemsNavUri;
    /**
     * The auto-close delay defaults to 1500 ms. The other values default to 0, where 0 for colors
     * means "leave unset" and padding and divider are in dp.
     */
    private int mAutoCloseMillisInFuture = 1500,
            mDividerHeight, mMenuItemTextColor,
            mMenuItemBackgroundColor, mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;

    private View mView, mButton;
    private LinearLayout mLinearLayout;

    private String mPackageName;

    /**
     * Absolute positioning is switched on before any caller setter runs. The layout must contain a
     * view with id btn and a LinearLayout with id layout.
     */
    private AppSpotMenu(Application application) {
        mApplication = application;

        mAppSpotInjector = AppSpotInjector.newInstance(mApplication);
        mAppSpotInjector.setAbsolutePosition(true);

        mView = LayoutInflater.from(application).inflate(R.layout.app_spot_view_layout_menu, null, false);
        mButton = mView.findViewById(R.id.btn);
        mLinearLayout = mView.findViewById(R.id.layout);
        mButton.setOnClickListener(new View.OnClickListener() {
            // Kept on the listener so successive clicks share one timer. It is cleared in onFinish
            // once the menu has closed itself.
            CountDownTimer countDownTimer;
            @Override
            public void onClick(View v) {

                // Opening replays the bottom-in layout animation on the item list each time.
                if (mLinearLayout.getVisibility() != View.VISIBLE) {
                    LayoutAnimationController animationController = new LayoutAnimationController(
                            AnimationUtils.loadAnimation(application, R.anim.app_spot_view_anim_bottom_in));
                    mLinearLayout.setLayoutAnimation(animationController);
                    mLinearLayout.startLayoutAnimation();
                    mLinearLayout.setVisibility(View.VISIBLE);

                    // Cancelling the earlier timer stops an old countdown from closing the menu
                    // that was just reopened.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    // hide the menu again after the configured delay
                    if (mAutoCloseMillisInFuture > 0) {
                        // The tick interval equals the total time, so only onFinish matters. It
                        // hides the list after mAutoCloseMillisInFuture ms, for example 1.5 s by
                        // default.
                        countDownTimer = new CountDownTimer(mAutoCloseMillisInFuture, mAutoCloseMillisInFuture) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {
                                mLinearLayout.setVisibility(View.GONE);
                                countDownTimer = null;
                            }
                        };
                        countDownTimer.start();
                    }

                } else {
                    mLinearLayout.setVisibility(View.GONE);
                }

                // The external listener runs after both opening and closing.
                if (mOnSpotButtonClickListener != null) {
                    mOnSpotButtonClickListener.onClicked();
                }
            }
        });
    }

    public static AppSpotMenu newInstance(Application application) {
        return new AppSpotMenu(application);
    }

    public AppSpotMenu ignoreActivity(String... activityClassNames) {
        mAppSpotInjector.ignoreActivity(activityClassNames);
        return this;
    }

    /**
     * The btn view must be a TextView or a subclass, or this cast throws.
     */
    public AppSpotMenu setTitle(String title) {
        ((TextView) mButton).setText(title);
        return this;
    }

    public AppSpotMenu setTitleTextColor(@ColorInt int color) {
        ((TextView) mButton).setTextColor(color);
        return this;
    }

    /**
     * Only read by inject(), so items set later are not shown.
     */
    public AppSpotMenu setMenuItems(String... items) {
        mArrItems = items;
        return this;
    }

    public AppSpotMenu setMenuItemsNavigationUri(String... uris) {
        mArrItemsNavUri = uris;
        return this;
    }

    public AppSpotMenu setBackgroundColor(@ColorInt int color) {
        mAppSpotInjector.setBackgroundColor(color);
        return this;
    }

    public AppSpotMenu setBackgroundResId(int resId) {
        mAppSpotInjector.setBackgroundResId(resId);
        return this;
    }

    public AppSpotMenu disableHorizontalDragging() {
        mAppSpotInjector.disableHorizontalDragging();
        return this;
    }

    public AppSpotMenu disableDragging() {
        if (mAppSpotInjector != null) {
            mAppSpotInjector.disableDragging();
        }
        return this;
    }

    public AppSpotMenu enableDraggingClose() {
        mAppSpotInjector.enableDraggingClose();
        return this;
    }

    /**
     * Zero or negative values turn off auto-close. The value is read at each click, so changes
     * apply to the next opening.
     */
    public AppSpotMenu setAutoCloseMillisInFuture(int millisInFuture) {
        mAutoCloseMillisInFuture = millisInFuture;
        return this;
    }

    /**
     * When non-empty, the VIEW intent is restricted to this package.
     */
    public AppSpotMenu setNavigationPackageName(String packageName) {
        mPackageName = packageName;
        return this;
    }

    public AppSpotMenu setMenuItemTextColor(@ColorInt int color) {
        mMenuItemTextColor = color;
        return this;
    }

    public AppSpotMenu setMenuItemBackgroundColor(@ColorInt int color) {
        mMenuItemBackgroundColor = color;
        return this;
    }

    public AppSpotMenu setDividerHeight(int height) {
        mDividerHeight = height;
        return this;
    }

    public AppSpotMenu setTitleBackgroundColor(@ColorInt int color) {
        mButton.setBackgroundColor(color);
        return this;
    }

    public AppSpotMenu setPosition(float providerX, float providerY) {
        mAppSpotInjector.setPosition(providerX, providerY);
        return this;
    }

    public AppSpotMenu setPosition(Spot.DirectionX directionX, float providerX, Spot.DirectionY directionY, float providerY) {
        mAppSpotInjector.setPosition(directionX, providerX, directionY, providerY);
        return this;
    }

    public AppSpotMenu setSize(int width, int height) {
        mAppSpotInjector.setSize(width, height);
        return this;
    }

    public AppSpotMenu setAlpha(float alpha) {
        mAppSpotInjector.setSpotAlpha(alpha);
        return this;
    }

    /**
     * The button is padded at once. The stored dp values are also applied to each item view that
     * inject() creates.
     */
    public AppSpotMenu setPadding(int l, int t, int r, int b) {
        mPaddingLeft = l;
        mPaddingTop = t;
        mPaddingRight = r;
        mPaddingBottom = b;

        mButton.setPadding(mAppSpotInjector.dp2px(mPaddingLeft),
                mAppSpotInjector.dp2px(mPaddingTop),
                mAppSpotInjector.dp2px(mPaddingRight),
                mAppSpotInjector.dp2px(mPaddingBottom));
        return this;
    }

    public AppSpotMenu setOnSpotMenuItemClickListener(OnSpotMenuItemClickListener listener) {
        mOnSpotMenuItemClickListener = listener;
        return this;
    }

    public AppSpotMenu setOnSpotButtonClickListener(OnSpotButtonClickListener listener) {
        mOnSpotButtonClickListener = listener;
        return this;
    }

    /**
     * With no items, the list keeps its layout state and only the button view is injected.
     */
    public void inject() {
        if (mArrItems != null && mArrItems.length > 0) {
            // Same LinearLayout as mLinearLayout. It starts hidden so only the button shows until
            // it is tapped.
            LinearLayout linearLayout = mView.findViewById(R.id.layout);
            linearLayout.setVisibility(View.GONE);

            for (int i = 0; i < mArrItems.length; i++) {
                final int index = i;
                TextView textView = new TextView(mApplication);
                textView.setText(mArrItems[i]);

                // A color of 0 equals Color.TRANSPARENT and is taken as "not set", leaving the
                // TextView defaults.
                if (mMenuItemBackgroundColor != Color.TRANSPARENT) {
                    textView.setBackgroundColor(mMenuItemBackgroundColor);
                }
                if (mMenuItemTextColor != Color.TRANSPARENT) {
                    textView.setTextColor(mMenuItemTextColor);
                }
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A listener takes precedence. URIs are used only when no listener is set.
                        if (mOnSpotMenuItemClickListener != null) {
                            mOnSpotMenuItemClickListener.onItemClicked(index, mAppSpotInjector.getCurrentActivity());
                        } else if (mArrItemsNavUri != null && index < mArrItemsNavUri.length) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mArrItemsNavUri[index]));
                            if (!TextUtils.isEmpty(mPackageName)) {
                                intent.setPackage(mPackageName);
                            }
                            // NEW_TASK is added to the launch intent along with the package
                            // restriction.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mAppSpotInjector.startActivity(intent, false);
                        }
                    }
                });

                textView.setPadding(mAppSpotInjector.dp2px(mPaddingLeft),
                        mAppSpotInjector.dp2px(mPaddingTop),
                        mAppSpotInjector.dp2px(mPaddingRight),
                        mAppSpotInjector.dp2px(mPaddingBottom));
                textView.setGravity(Gravity.CENTER);

                // LinearLayout creates LinearLayout.LayoutParams here, which extend
                // MarginLayoutParams, so the cast below holds.
                linearLayout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // The divider is made as a top margin on every item, including the first,
                // converted from dp.
                layoutParams.topMargin = mAppSpotInjector.dp2px(mDividerHeight);
                // Needed so the changed margin is laid out.
                textView.requestLayout();
            }

        }

        // Runs whether or not items were built, so a menu with no items still shows its button.
        mAppSpotInjector.inject(mView);
    }

}
