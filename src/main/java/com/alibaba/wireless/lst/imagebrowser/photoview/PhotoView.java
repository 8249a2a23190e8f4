/*
 * Displays a drawable fitted and centred in the view, with pinch zoom and single-finger panning on
 * top. The base matrix holds the fit and the zoom matrix holds the user's scale and pan. Their
 * product is set as the image matrix. Any change of drawable or view size refits and discards the
 * zoom.
 */
package com.alibaba.wireless.lst.imagebrowser.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A picture that fits the view and can be pinched to zoom (1x to 4x) and dragged while zoomed.
 */
public class PhotoView extends AppCompatImageView {
    /**
     * The base matrix maps the drawable's bounds onto the view with centre fit.
     */
    private final Matrix mBase = new Matrix();
    /**
     * The zoom matrix holds the pinch scale and drag offsets, applied in view coordinates after
     * the fit.
     */
    private final Matrix mZoom = new Matrix();
    private final Matrix mDraw = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    /**
     * This tracks the total zoom so it can be kept within 1x to 4x.
     */
    private float mScale = 1f;
    private float mLastX;
    private float mLastY;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped on the total scale. At scale 3 with factor 2, the target
                // is min(4, 6) = 4, so the matrix scales by 4/3.
                float target = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor()));
                float factor = target / mScale;
                mScale = target;
                // Scaling about the pinch focus keeps the point between the fingers still.
                mZoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fit();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    private void fit() {
        Drawable d = getDrawable();
        // Before layout the width is 0, and drawables without an intrinsic size, such as colours,
        // report -1, so no fit is possible.
        if (d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
            return;
        }
        mBase.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                            new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        mZoom.reset();
        // A new fit starts unzoomed, so an old zoom never applies to a new picture or size.
        mScale = 1f;
        apply();
    }

    private void apply() {
        mDraw.set(mBase);
        // The base matrix is applied first and the zoom second, so zoom and pan act on the fitted
        // picture in view pixels.
        mDraw.postConcat(mZoom);
        setImageMatrix(mDraw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // One-finger drags pan only when zoomed in; at 1x a parent may still take the gesture.
        if (event.getPointerCount() == 1 && mScale > 1f) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                mZoom.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                apply();
            }
            // This keeps an enclosing scroller or pager from stealing the drag while the picture
            // is zoomed.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // The position is recorded on every event, including ACTION_DOWN, so the first move is
        // measured from the touch-down point.
        mLastX = event.getX();
        mLastY = event.getY();
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }
}
