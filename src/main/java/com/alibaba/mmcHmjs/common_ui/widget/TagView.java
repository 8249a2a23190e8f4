/*
 * Button with a tag shape chosen by the XML shape attribute; only the coupon shape changes the
 * background.
 */
package com.alibaba.mmcHmjs.common_ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.alibaba.mmcHmjs.common_ui.R;

public class TagView extends AButton {

    /**
     * Default shape; not public final, so it can be reassigned.
     */
    public static int TYPE_RECT = 0;
    /** 优惠券型 */
    public static int TYPE_COUPON = 2;

    private int mType;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TagView);
        // Any value other than TYPE_COUPON keeps whatever background the parent set.
        mType = a.getInt(R.styleable.TagView_shape, TYPE_RECT);
        if (mType == TYPE_COUPON) {
            setCouponBackground();
        }

        a.recycle();
    }

    /**
     * Public, so a coupon background can also be applied after creation.
     */
    public void setCouponBackground() {
        setBackgroundDrawable(getResources().getDrawable(R.drawable.coupon_background_9));
    }
}
