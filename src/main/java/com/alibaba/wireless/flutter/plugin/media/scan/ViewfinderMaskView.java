/*
 * Draws a translucent mask with a clear square viewfinder and optional corner images over the
 * camera preview, and maps that square into preview-frame coordinates for decoding. onSizeChanged
 * records the size and empties the cached path; onDraw computes the square, stores its position in
 * volatile fields, builds the path if empty, fills the mask, clears the square and draws the
 * corners. getScanRect reads those fields, which the scan strategy does on the decode thread, so
 * it reflects the latest draw and a zero-sized rectangle before the first one.
 */
package com.alibaba.wireless.flutter.plugin.media.scan;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import com.alibaba.wireless.flutter.plugin.media.R;

public class ViewfinderMaskView extends View {
    private static final float DEF_WIDTH_RATE = 0.75f;
    private static final int DEF_MASK_COLOR = Color.argb(180, 0, 0, 0);

    /**
     * Fill color outside the viewfinder; defaults to black at alpha 180.
     */
    private final int mMaskColor;
    /**
     * Viewfinder side as a fraction of the view width, checked to lie in (0, 1].
     */
    private final float mWidthRate;
    /**
     * Corner images; all four are null when the prime attribute is true, otherwise taken from
     * attributes or the bundled scan_1 to scan_4 drawables.
     */
    private final Bitmap mLeftTopBm;
    private final Bitmap mRightTopBm;
    private final Bitmap mLeftBottomBm;
    private final Bitmap mRightBottomBm;

    private final Paint eraser = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null until the first layout, and onDraw reads it without a check.
     */
    private Size mViewSize;
    private volatile float mViewfinderX = 0f;
    private volatile float mViewfinderY = 0f;
    private volatile float mViewfinderWidth = 0f;
    private volatile float mViewfinderHeight = 0f;
    private final Paint defaultPaint = new Paint();
    /**
     * Cached outline of the viewfinder square, rebuilt only after onSizeChanged empties it.
     */
    private final Path mPath = new Path();

    public ViewfinderMaskView(Context context, AttributeSet attrs, int defStyleAttr,
                              int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
            R.styleable.ViewfinderMaskView, defStyleAttr, defStyleRes);
        mMaskColor = typedArray.getColor(R.styleable.ViewfinderMaskView_maskColor,
            DEF_MASK_COLOR);
        mWidthRate = typedArray.getFloat(R.styleable.ViewfinderMaskView_widthRate, DEF_WIDTH_RATE);
        boolean prime = typedArray.getBoolean(R.styleable.ViewfinderMaskView_prime, false);
        if (prime) {
            mLeftTopBm = mRightTopBm = mLeftBottomBm = mRightBottomBm = null;
        } else {
            mLeftTopBm = getResourceBitmap(typedArray,
                R.styleable.ViewfinderMaskView_leftTopImage, R.drawable.scan_1);
            mRightTopBm = getResourceBitmap(typedArray,
                R.styleable.ViewfinderMaskView_rightTopImage, R.drawable.scan_2);
            mLeftBottomBm = getResourceBitmap(typedArray,
                R.styleable.ViewfinderMaskView_leftBottomImage, R.drawable.scan_3);
            mRightBottomBm = getResourceBitmap(typedArray,
                R.styleable.ViewfinderMaskView_rightBottomImage, R.drawable.scan_4);
        }
        typedArray.recycle();

        // The check runs after recycle, so the typed array is released even when construction then
        // fails.
        if (mWidthRate > 1 || mWidthRate <= 0) {
            throw new IllegalArgumentException("widthRate > 1 || widthRate <= 0"
                + ", widthRate=" + mWidthRate);
        }

        init();
    }

    public ViewfinderMaskView(Context context) {
        this(context, null);
    }

    public ViewfinderMaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public ViewfinderMaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Falls back to defRes when the attribute is absent, then decodes that resource into a bitmap.
     */
    private Bitmap getResourceBitmap(TypedArray typedArray, int index, int defRes) {
        int resourceId = typedArray.getResourceId(index, defRes);
        return BitmapFactory.decodeResource(getResources(), resourceId);
    }

    private void init() {
        // Software layer so the CLEAR xfermode punches a hole through the mask
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        eraser.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        mViewSize = new Size(w, h);
        mPath.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // y comes from the full view width, not the scaled side: with width 1080, height 1920 and
        // rate 0.75 the side is 810, x is 135 and y is (1920 - 1080) / 2 = 420.
        float marginTop = (mViewSize.getHeight() - mViewSize.getWidth()) / 2f;
        float width = mViewSize.getWidth() * mWidthRate;
        mViewfinderWidth = mViewfinderHeight = width;
        float x = (mViewSize.getWidth() - width) / 2f;
        mViewfinderX = x;
        float y = marginTop;
        mViewfinderY = y;

        // Built once per size, since x, y and width depend only on the view size and the fixed
        // rate.
        if (mPath.isEmpty()) {
            mPath.moveTo(x, y);
            mPath.rLineTo(width, 0f);
            mPath.rLineTo(0f, width);
            mPath.rLineTo(-width, 0f);
            mPath.rLineTo(0f, -width);
            mPath.close();
        }
        // The clearing paint must follow the mask fill so the square becomes transparent, and the
        // corner images come after so they are not erased.
        canvas.drawColor(mMaskColor);
        canvas.drawPath(mPath, eraser);

        if (mLeftTopBm != null) {
            canvas.drawBitmap(mLeftTopBm, x, y, defaultPaint);
        }
        // Each corner image is aligned inside its corner by subtracting its own width or height
        // from the far edge of the square.
        if (mLeftBottomBm != null) {
            canvas.drawBitmap(mLeftBottomBm, x, y + width - mLeftBottomBm.getHeight(),
                defaultPaint);
        }
        if (mRightTopBm != null) {
            canvas.drawBitmap(mRightTopBm, x + width - mRightTopBm.getWidth(), y, defaultPaint);
        }
        if (mRightBottomBm != null) {
            canvas.drawBitmap(mRightBottomBm, x + width - mRightBottomBm.getWidth(),
                y + width - mRightBottomBm.getHeight(), defaultPaint);
        }
    }

    /**
     * Maps the viewfinder into preview coordinates; cameraWidth and cameraHeight are the view's
     * size, as the strategy passes the mask view's own width and height. Returns null when camera
     * is null, its parameters cannot be read or it reports no preview size.
     */
    public Rect getScanRect(Camera camera, int cameraWidth, int cameraHeight) {
        if (camera == null) {
            return null;
        }

        RectF rectF = new RectF(mViewfinderX, mViewfinderY, mViewfinderX + mViewfinderWidth,
            mViewfinderY + mViewfinderHeight);
        Camera.Size previewSize;
        try {
            previewSize = camera.getParameters().getPreviewSize();
        } catch (Exception e) {
            return null;
        }
        if (previewSize == null) {
            return null;
        }
        // Width uses the longer view dimension, height the shorter.
        int viewWidth = Math.max(cameraWidth, cameraHeight);
        int viewHeight = Math.min(cameraWidth, cameraHeight);
        // Example: view 1080x1920 and preview 1920x1080 give widthScale 1920/1920=1 and
        // heightScale 1080/1080=1.
        double widthScale = (double) Math.max(previewSize.height, previewSize.width)
            / (double) viewWidth;
        double heightScale = (double) Math.min(previewSize.height, previewSize.width)
            / (double) viewHeight;

        // The larger of left and top becomes left, and likewise for right and bottom, which for a
        // portrait view transposes the rectangle onto the landscape preview: left 135 and top 420
        // become left 420 and top 135.
        float maxX = rectF.left;
        float minX = rectF.top;
        rectF.left = Math.max(maxX, minX);
        rectF.top = Math.min(maxX, minX);

        float maxY = rectF.right;
        float minY = rectF.bottom;
        rectF.right = Math.max(maxY, minY);
        rectF.bottom = Math.min(maxY, minY);

        // Edges are rounded up. Continuing the example, the result is Rect(420, 135, 1230, 945).
        int x1 = (int) Math.ceil(rectF.left * widthScale);
        int y1 = (int) Math.ceil(rectF.top * heightScale);
        int x2 = (int) Math.ceil(rectF.right * widthScale);
        int y2 = (int) Math.ceil(rectF.bottom * heightScale);
        return new Rect(x1, y1, x2, y2);
    }
}
