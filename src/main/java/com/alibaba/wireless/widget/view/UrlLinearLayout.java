package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

/**
 * Draws a bitmap loaded from a url beneath the children. "fitXY" stretches it, "centerCrop" covers
 * and trims; any other scale type draws nothing.
 */
public class UrlLinearLayout extends LinearLayout{
    private BitmapDrawable mDrawable;
    private String mScaleType = "fitXY";
    private volatile String mUrl;

    public UrlLinearLayout(Context context) {
        super(context);
    }

    public UrlLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UrlLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setBackgroundUrl(final String imagesUrl) {
        mUrl = imagesUrl;
        // Null or empty removes the image at once.
        if (TextUtils.isEmpty(imagesUrl)) {
            mDrawable = null;
            postInvalidate();
        } else {
            Phenix.instance().load(imagesUrl).succListener(new IPhenixListener<SuccPhenixEvent>() {
                @Override
                public boolean onHappen(SuccPhenixEvent succPhenixEvent) {
                    if (!imagesUrl.equals(mUrl)) {
                        return true;
                    }
                    // Cast assumes the loader delivers a BitmapDrawable; postInvalidate is used
                    // because it can be called from any thread.
                    mDrawable = (BitmapDrawable) succPhenixEvent.getDrawable();
                    postInvalidate();
                    return true;
                }
            }).fetch();
        }
    }

    public void setScaleType(String aType) {
        // Does not invalidate; the new type applies on the next redraw.
        mScaleType = aType;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before super.dispatchDraw so children appear above it.
        if (mDrawable != null) {
            if ("fitXY".equals(mScaleType)) {
                mDrawable.setBounds(0, 0, getWidth(), getHeight());
                mDrawable.draw(canvas);
            } else if ("centerCrop".equals(mScaleType)) {
                // Prevents dividing by zero for images that report no intrinsic size.
                if (mDrawable.getIntrinsicWidth() > 0 && mDrawable.getIntrinsicHeight() > 0) {
                    float widthScale = (float) getWidth() / mDrawable.getIntrinsicWidth();
                    float heightScale = (float) getHeight() / mDrawable.getIntrinsicHeight();
                    // The larger scale fills both directions, with the excess trimmed equally from
                    // each side. Example: 100x200 view, 100x100 image: scale 2, scaled width 200,
                    // diff 50, bounds (-50, 0, 150, 200).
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
