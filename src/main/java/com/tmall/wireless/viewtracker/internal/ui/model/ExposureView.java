/*
 * Wraps a View with the data used to track how long it is exposed: its visible rectangle, drawn
 * size, timing marks, a set of recorded times, and a state of INITIAL, SEEN or UNSEEN. Equality
 * and hashing use only the string form of tag, so two wrappers whose tags print the same count as
 * one entry in a hash set or map.
 */
package com.tmall.wireless.viewtracker.internal.ui.model;

import android.text.TextUtils;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

public class ExposureView {

    public View view;

    public Object tag;

    public int left;

    public int top;

    public int right;

    public int bottom;

    public int width;

    public int height;

    //准备状态时，用来标记是否第一次处于SEEN状态
    public long firstStartTime = 0;

    //当前这一次曝光的开始时间
    public long beginTime = 0;

    //当前这一次曝光的结束时间
    public long endTime = 0;

    //上次抵达该状态的时间
    public long lastCalTime = 0;

    //存储上次抵达可见区域的时间以及曝光多久后离开的时间
    public Set<Long> exposureTime = new LinkedHashSet<Long>();

    //当前状态:0.还未计算  1.可见  2.离开
    public int lastState = INITIAL;

    /**
     * Values for lastState; a new wrapper starts at INITIAL.
     */
    public final static int INITIAL = 0;
    public final static int SEEN = 1;
    public final static int UNSEEN = 2;

    public ExposureView(View view) {
        this.view = view;
    }

    private void setLocalVisibleRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    private void setDrawingRect(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (null == obj) {
            return false;
        }

        if (!(obj instanceof ExposureView)) {
            return false;
        } else {
            ExposureView exposureView = (ExposureView) obj;
            // Both tags must be non-null, or toString() throws NullPointerException; an object
            // that is not an ExposureView is never equal.
            if (TextUtils.equals(this.tag.toString(), exposureView.tag.toString())) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public int hashCode() {
        // Kept in step with equals: equal tag strings always give equal hashes, so tag must not
        // change while the wrapper sits in a hash set.
        return this.tag.toString().hashCode();
    }

    @Override
    public String toString() {
        // A null or empty content description becomes an empty string, but the view's tag stored
        // under key -9007 must be non-null or this line throws.
        String contentDesc = (TextUtils.isEmpty(view.getContentDescription())) ? "" : view.getContentDescription().toString();
        return view.getClass().getSimpleName() + ":" + view.getTag(-9007).toString() + ":" + tag.toString() + ":" + contentDesc;
    }
}
