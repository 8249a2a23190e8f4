/*
 * Puts a caller-supplied view into a floating "spot" that follows whichever activity is in the
 * foreground. Chained setters record size, padding, background, position and ignore rules, or
 * forward drag options to the Spot, and inject() applies them. inject() then registers lifecycle
 * callbacks: resume attaches the Spot to the activity, pause detaches it, and destroying the named
 * root activity calls remove(). remove() drops the Spot and unregisters, so every later call on
 * this injector does nothing.
 */
package com.alibaba.wireless.lst.appspotview;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import androidx.annotation.ColorInt;
import androidx.core.app.ActivityCompat;

import com.alibaba.wireless.lst.initengine.AbsActivityLifecycleCallbacks;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

public class AppSpotInjector {
    /**
     * Requested size of the spot. Both default to WRAP_CONTENT; positive values are read as dp and
     * converted in inject().
     */
    private int mWidth, mHeight;
    /**
     * Padding in dp, converted to pixels in inject().
     */
    private int mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom;

    private Spot mSpot;

    private float mPositionX, mPositionY;
    private Spot.DirectionX mDirectionX = Spot.DirectionX.Left2Right;
    private Spot.DirectionY mDirectionY = Spot.DirectionY.Top2Bottom;

    /**
     * When above 0, this resource wins over mBackgroundColor in inject().
     */
    private int mBackgroundResId;
    @ColorInt
    private int mBackgroundColor;

    /**
     * Fully qualified class name of the activity whose destruction tears the spot down. Null means
     * the spot is never removed this way.
     */
    private String mRootActivityName;

    /**
     * Class names matched exactly against getClass().getName(), so they must be fully qualified.
     */
    private String[] mArrIgnoreActivityClassName;

    protected Application mApplication;

    protected DisplayMetrics mDisplayMetrics;

    public AppSpotInjector(Application application) {
        mApplication = application;
        mSpot = new Spot(mApplication);
        mWidth = mHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

        mDisplayMetrics = mApplication.getResources().getDisplayMetrics();
    }

    public static AppSpotInjector newInstance(Application application) {
        return new AppSpotInjector(application);
    }

    /**
     * Launches from whatever activity the Spot currently holds. If it holds none, the intent is
     * dropped silently and nothing is finished.
     */
    public void startActivity(Intent intent, boolean isFinishOtherActivity) {
        if (mSpot == null || intent == null) {
            return;
        }
        Activity activity = mSpot.getActivity();
        if (activity != null) {
            activity.startActivity(intent);
        }
        if (isFinishOtherActivity && activity != null) {
            ActivityCompat.finishAffinity(activity);
        }
    }

    public Activity getCurrentActivity() {
        if (mSpot == null) {
            return null;
        }
        return mSpot.getActivity();
    }

    /**
     * Only takes effect once inject() registers it. remove() unregisters it.
     */
    private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = new AbsActivityLifecycleCallbacks() {

        @Override
        public void onActivityResumed(Activity activity) {
            // A resumed activity on the ignore list returns before attach, so the spot never
            // appears on it.
            if (mArrIgnoreActivityClassName != null) {
                for (int i = 0; i < mArrIgnoreActivityClassName.length; i++) {
                    if (mArrIgnoreActivityClassName[i].equals(activity.getClass().getName())) {
                        return;
                    }
                }
            }

            if (mSpot != null) {
                mSpot.attach(activity);
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Comparing by class name means any instance of the root activity class triggers
            // removal.
            if (mRootActivityName != null && activity != null
                    && mRootActivityName.equals(activity.getClass().getName())) {
                remove();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (mSpot != null) {
                mSpot.detach(activity);
            }
        }
    };

    /**
     * Replaces the previous list instead of adding to it.
     */
    public AppSpotInjector ignoreActivity(String... activityClassNames) {
        mArrIgnoreActivityClassName = activityClassNames;
        return this;
    }

    public AppSpotInjector disableAutoTranslateToEdge() {
        if (mSpot != null) {
            mSpot.disableAutoTranslateToEdge();
        }
        return this;
    }

    public AppSpotInjector disableHorizontalDragging() {
        if (mSpot != null) {
            mSpot.disableHorizontalDragging();
        }
        return this;
    }

    public AppSpotInjector disableDragging() {
        if (mSpot != null) {
            mSpot.disableDragging();
        }
        return this;
    }

    public AppSpotInjector setAbsolutePosition(boolean is) {
        if (mSpot != null) {
            mSpot.setAbsolutePosition(is);
        }
        return this;
    }

    public AppSpotInjector enableDraggingClose() {
        if (mSpot != null) {
            mSpot.enableDraggingClose();
        }
        return this;
    }

    public AppSpotInjector closeWhenActivityDestroyed(String activityName) {
        mRootActivityName = activityName;
        return this;
    }

    /**
     * Defaults to measuring from the left and top edges.
     */
    public AppSpotInjector setPosition(float providerX, float providerY) {
        return setPosition(Spot.DirectionX.Left2Right, providerX, Spot.DirectionY.Top2Bottom, providerY);
    }

    public AppSpotInjector setPosition(Spot.DirectionX directionX, float providerX, Spot.DirectionY directionY, float providerY) {
        mPositionX = providerX;
        mPositionY = providerY;
        mDirectionX = directionX;
        mDirectionY = directionY;
        return this;
    }

    public AppSpotInjector setSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public AppSpotInjector setPadding(int l, int t, int r, int b) {
        mPaddingLeft = l;
        mPaddingTop = t;
        mPaddingRight = r;
        mPaddingBottom = b;
        return this;
    }

    public AppSpotInjector setBackgroundResId(int bgResId) {
        mBackgroundResId = bgResId;
        return this;
    }

    public AppSpotInjector setBackgroundColor(int bgColor) {
        mBackgroundColor = bgColor;
        return this;
    }

    public void setSpotAlpha(float alpha) {
        if (mSpot != null) {
            mSpot.setAlpha(alpha);
        }
    }

    /**
     * Setters called after this have no effect on the shown view. Calling it again after remove()
     * returns at once, because mSpot is null.
     */
    public void inject(View view) {
        if (mApplication == null || view == null || mSpot == null) {
            return;
        }

        // explicit sizes are given in dp; layout constants (negative) pass through
        int width = mWidth;
        int height = mHeight;
        // Only positive sizes are converted. For example, 48 dp at density 3 becomes 144 px, while
        // WRAP_CONTENT (-2) and 0 pass through unchanged.
        if (mWidth > 0) {
            width = dp2px(mWidth);
        }
        if (mHeight > 0) {
            height = dp2px(mHeight);
        }

        // The color field defaults to 0, which equals Color.TRANSPARENT, so a color is applied
        // only if one was set to a non-zero value.
        if (mBackgroundResId > 0) {
            view.setBackgroundResource(mBackgroundResId);
        } else if (mBackgroundColor != Color.TRANSPARENT) {
            view.setBackgroundColor(mBackgroundColor);
        }

        view.setPadding(dp2px(mPaddingLeft),
                dp2px(mPaddingTop),
                dp2px(mPaddingRight),
                dp2px(mPaddingBottom));

        mSpot.setContentView(view, mDirectionX, mPositionX, mDirectionY, mPositionY, width, height);

        // When the Spot reports that its button was hidden, the whole injector is torn down.
        mSpot.setOnSpotButtonHideListener(new Spot.OnSpotButtonHideListener() {
            @Override
            public void onHide() {
                remove();
            }
        });

        // Only lifecycle events after this call are delivered, so the first attach happens on the
        // next activity resume.
        mApplication.registerActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
    }

    public void remove() {
        if (mSpot != null) {
            // Nulling mSpot turns every method that checks it into a no-op from here on.
            mSpot.detach();
            mSpot = null;
        }
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(mActivityLifecycleCallbacks);
        }
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28. With no metrics
     * available, the dp value is returned unchanged.
     */
    public int dp2px(int dp) {
        if (mDisplayMetrics == null && mApplication != null) {
            mDisplayMetrics = mApplication.getResources().getDisplayMetrics();
        }

        if (mDisplayMetrics == null) {
            return dp;
        }

        final float scale = mDisplayMetrics.density;
        return (int) (dp * scale + 0.5f);
    }
}
