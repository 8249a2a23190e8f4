package com.alibaba.wireless.dpl.business;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The "add to cart" button of an offer row.
 */
public class CartButton extends AppCompatImageView {
    public CartButton(Context context) {
        super(context);
    }

    public CartButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
