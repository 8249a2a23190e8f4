/*
 * Swaps ViewPager's private scroller for a SmoothScroller through reflection at construction, so
 * page changes animate with it.
 */
package com.alibaba.wireless.dpl.imaggallery;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page changes scroll through a SmoothScroller.
 */
public class SmoothViewPager extends ViewPager {

    public SmoothViewPager(Context context) {
        this(context, null);
    }

    public SmoothViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            // The field is looked up on ViewPager, not on this subclass, because getDeclaredField
            // sees only a class's own fields.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new SmoothScroller(context));
        } catch (Exception e) {
            // the default scroller stays
        }
    }
}
