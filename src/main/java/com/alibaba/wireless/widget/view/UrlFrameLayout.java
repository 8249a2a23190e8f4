package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * Draws a bitmap loaded from a url beneath the children. Scale type "fitXY" stretches it,
 * "centerCrop" covers and trims; any other value draws nothing.
 */
public class UrlFrameLayout extends FrameLayout{
    private BitmapDrawable mDrawable;
    private String mScaleType = "fitXY";
    private volatile String mUrl;

    public UrlFrameLayout(Context context) {
        super(context);
    }

    public UrlFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackgroundUrl(String imagesUrl) {
        // Null or empty clears the image at once.
        mUrl = imagesUrl;
        final String requestUrl = imagesUrl;
        if (TextUtils.isEmpty(imagesUrl)) {
            mDrawable = null;
            postInvalidate();
        } else {
            Phenix.instance().load(imagesUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (!requestUrl.equals(mUrl)) {
                        return true;
                    }
                    // Cast assumes the loader delivers a BitmapDrawable; postInvalidate works from
                    // any thread.
                    mDrawable = (BitmapDrawable) succPhenixEvent.getDrawable();
                    postInvalidate();
                    return true;
                }
            }).fetch();
        }
    }

    public void setScaleType(String aType) {
        // Does not invalidate; the new type takes effect on the next redraw.
        mScaleType = aType;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so children paint on top of it.
        if (mDrawable != null) {
            if ("fitXY".equals(mScaleType)) {
                mDrawable.setBounds(0, 0, getWidth(), getHeight());
                mDrawable.draw(canvas);
            } else if ("centerCrop".equals(mScaleType)) {
                // Guards the divisions below against images with no intrinsic size.
                if (mDrawable.getIntrinsicWidth() > 0 && mDrawable.getIntrinsicHeight() > 0) {
                    float widthScale = (float) getWidth() / mDrawable.getIntrinsicWidth();
                    float heightScale = (float) getHeight() / mDrawable.getIntrinsicHeight();
                    // The larger scale covers both sides, and the overflow is split evenly.
                    // Example: 200x100 view, 100x100 image: scale 2, scaled height 200, diff 50,
                    // bounds (0, -50, 200, 150).
                    float scale = widthScale > heightScale ? widthScale : heightScale;
                    int diff = 0;
                    if (widthScale > heightScale) {
                        diff = (int) ((mDrawable.getIntrinsicHeight() * scale - getHeight()) / 2);
                        mDrawable.setBounds(0, -diff, getWidth(), getHeight() + diff);
                    } else {
                        diff = (int) ((mDrawable.getIntrinsicWidth() * scale - getWidth()) / 2);
                        mDrawable.setBounds(-diff, 0, getWidth() + diff, getHeight());
                    }
                    mDrawable.draw(canvas);
                }
            }
        }
        super.dispatchDraw(canvas);
    }
}
