/*
 * Forwards each call to the m0 held in field a. Most methods pass a, followed by their own
 * arguments in order, to one of m0's static access$ methods and return its result unchanged.
 */
package com.uc.aosp.android.webkit;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

public final class j0 {
    final m0 a;

    public j0(m0 view) {
        a = view;
    }

    public final int a() {
        return m0.access$6500(a);
    }

    public final void b(int first, int second) {
        m0.access$7700(a, first, second);
    }

    public final boolean b() {
        return m0.access$8100(a);
    }

    public final boolean a(KeyEvent keyevent) {
        return m0.access$7500(a, keyevent);
    }

    public final boolean a(MotionEvent motionevent) {
        return m0.access$7600(a, motionevent);
    }

    public final boolean a(int value, Rect rect) {
        return m0.access$7300(a, value, rect);
    }

    public final void a(ViewGroup.LayoutParams layoutparams) {
        m0.access$7100(a, layoutparams);
    }

    public final void a(int first, int second, int third, int fourth, int fifth, int sixth, boolean flag) {
        m0.access$7200(a, first, second, third, fourth, fifth, sixth, flag);
    }

    /**
     * This is the only method that calls a directly instead of going through an access$ method;
     * width and height are passed on unchanged.
     */
    public final void a(int width, int height) {
        a.setMeasuredDimension(width, height);
    }
}
