/*
 * A vertical LinearLayout of header, refreshable view and footer, where negative padding pushes
 * header and footer just outside the visible area. onInterceptTouchEvent starts a drag once a
 * vertical move passes the touch slop toward an enabled edge that the subclass reports ready;
 * onTouchEvent then scrolls the whole layout by finger travel divided by FRICTION and switches the
 * active LoadingLayout's label once the scroll passes its height. On release the listener may be
 * told, and a delayed animation scrolls back to 0. mInitialY, mIsBeingDragged and mCurrentMode
 * carry each gesture from the intercept to the touch handler.
 */
package com.alibaba.wireless.widget.pulltorefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.alibaba.wireless.widget.R;

/**
 * Hosts a refreshable view (made by createRefreshableView) between a header and a footer
 * LoadingLayout that sit just out of sight. Mode 1 lets the header be pulled down, 2 the footer
 * up, 3 both; subclasses say when their view is at its top or bottom edge. Let go past the
 * layout's height, the pull is reported to the OnRefreshListener; either way the layout scrolls
 * back to rest after the smooth-to-zero delay.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Finger travel per pixel of pull. */
    public float FRICTION = 2.0f;

    /**
     * Set once in the constructor, from createRefreshableView.
     */
    protected T mRefreshableView;
    private boolean mDisableScrollingWhileRefreshing = true;
    private boolean mDisableScroll;
    /**
     * Bit mask fixed at construction: bit 1 enables the header, bit 2 the footer, 3 both.
     */
    private final int mMode;
    /**
     * Edge of the current drag, 1 for header or 2 for footer; set when a drag starts and read
     * until the next one.
     */
    private int mCurrentMode;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * Milliseconds between release and the start of the scroll back.
     */
    private int mSmoothToZeroDelay = 300;
    private final int mTouchSlop;
    /**
     * Y of the last ACTION_DOWN, the origin for both the slop test and the scroll distance.
     */
    private float mInitialY;
    private boolean mIsBeingDragged;
    private OnRefreshListener mOnRefreshListener;

    public PullToRefreshBase(Context context) {
        // The context-only form fixes mode 1, header only.
        this(context, null, 1);
    }

    public PullToRefreshBase(Context context, int mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        // Passing 0 makes the mode come from the ptrMode attribute, which defaults to 1.
        this(context, attrs, 0);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, int mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mMode = mode != 0 ? mode : a.getInteger(R.styleable.PullToRefresh_ptrMode, 1);
        mHeaderLayout = new LoadingLayout(context, 1, a);
        mFooterLayout = new LoadingLayout(context, 2, a);
        a.recycle();
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // This runs inside the base constructor, before subclass field initialisers, so
        // implementations cannot rely on their own fields being set yet.
        mRefreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the refreshable view all the height the header and footer
        // leave over.
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        updatePadding();
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final int getMode() {
        return mMode;
    }

    public LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    public void setFooterLayout(LoadingLayout footerLayout) {
        removeView(mFooterLayout);
        mFooterLayout = footerLayout;
        addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Padding is recomputed because the new footer may have another height; it stays gone if
        // the mode lacks bit 2.
        updatePadding();
    }

    public void setDisableScrollingWhileRefreshing(boolean disable) {
        mDisableScrollingWhileRefreshing = disable;
    }

    /** While disabled, neither edge can be pulled. */
    public void setDisableScroll(boolean disableScroll) {
        mDisableScroll = disableScroll;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setSmoothToZeroDelay(int delay) {
        mSmoothToZeroDelay = delay;
    }

    // Header and footer are hidden by negative padding; a layout the mode does not use stays gone.
    private void updatePadding() {
        mHeaderLayout.setVisibility((mMode & 1) != 0 ? VISIBLE : GONE);
        mFooterLayout.setVisibility((mMode & 2) != 0 ? VISIBLE : GONE);
        // Example: a header measuring 180 px in mode 1 gives top padding -180 and bottom 0, since
        // the gone footer counts as 0; at scroll 0 only the refreshable view shows.
        setPadding(0, -heightOf(mHeaderLayout), 0, -heightOf(mFooterLayout));
    }

    private static int heightOf(View view) {
        if (view.getVisibility() == GONE) {
            return 0;
        }
        // Measuring UNSPECIFIED yields a height before layout, so padding can be set from the
        // constructor while getHeight would still be 0.
        view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Each new touch resets the origin and drag state, so no drag carries over between
        // gestures.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mInitialY = event.getY();
            mIsBeingDragged = false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && !mIsBeingDragged && !mDisableScroll) {
            float dy = event.getY() - mInitialY;
            // Example: with a slop of 16, a move 20 px down starts a header pull only if bit 1 is
            // set and the subclass says its view is at the top.
            if (dy > mTouchSlop && (mMode & 1) != 0 && isReadyForPullDown()) {
                mCurrentMode = 1;
                mIsBeingDragged = true;
            } else if (dy < -mTouchSlop && (mMode & 2) != 0 && isReadyForPullUp()) {
                mCurrentMode = 2;
                mIsBeingDragged = true;
            }
        }
        // Returning true takes the rest of the gesture from the child, so later events arrive at
        // onTouchEvent.
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches not claimed by the intercept are refused, including an ACTION_DOWN no child
        // took, so this layout then gets nothing more of that gesture.
        if (!mIsBeingDragged) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Example: with FRICTION 2, a finger 150 px below the start gives round(-150 / 2)
                // = -75; negative scroll reveals the header.
                int scroll = Math.round((mInitialY - event.getY()) / FRICTION);
                // Clamping stops a header drag from scrolling past 0 toward the footer, and the
                // reverse.
                scroll = mCurrentMode == 1 ? Math.min(scroll, 0) : Math.max(scroll, 0);
                scrollTo(0, scroll);
                LoadingLayout layout = mCurrentMode == 1 ? mHeaderLayout : mFooterLayout;
                // Example: with a 180 px header, a scroll of -200 shows the release label and -150
                // the pull label again.
                if (Math.abs(scroll) > layout.getHeight()) {
                    layout.releaseToRefresh();
                } else {
                    layout.pullToRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                LoadingLayout pulled = mCurrentMode == 1 ? mHeaderLayout : mFooterLayout;
                // The same height test as the label, applied to the scroll last set by a move; the
                // scroll back below is posted whether or not the listener was called.
                if (mOnRefreshListener != null && Math.abs(getScrollY()) > pulled.getHeight()) {
                    mOnRefreshListener.onRefresh(mCurrentMode);
                }
                // The delay keeps the pulled layout in view briefly; the runnable runs on the UI
                // thread and animates from whatever the scroll is then.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        smoothScrollTo(0);
                    }
                }, mSmoothToZeroDelay);
                return true;
            default:
                return true;
        }
    }

    protected final void smoothScrollTo(int y) {
        // ValueAnimator's default duration and interpolator apply; each update sets the scroll to
        // the animated integer.
        ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), y);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public interface OnRefreshListener {
        /** mode 1: the header was pulled down and let go; 2: the footer was pulled up. */
        void onRefresh(int mode);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Checked only when a downward move first passes the slop; it is not asked again during that
     * drag.
     */
    protected abstract boolean isReadyForPullDown();

    /**
     * Checked only when an upward move first passes the slop; it is not asked again during that
     * drag.
     */
    protected abstract boolean isReadyForPullUp();
}
