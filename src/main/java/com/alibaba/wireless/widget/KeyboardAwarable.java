/*
 * Detects the soft keyboard by registering in the constructor as a global layout listener on the
 * root view's tree: each layout compares the window height with the visible display frame, and
 * when the open or closed verdict flips, every listener is told. release drops all listeners and
 * undoes the registration.
 */
package com.alibaba.wireless.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches a root view's visible height and tells listeners when the soft keyboard opens or
 * closes (a drop of more than the threshold counts as open).
 */
public class KeyboardAwarable implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardChange(boolean opened, int keyboardHeightInPx);
    }

    private final List<SoftKeyboardStateListener> listeners = new ArrayList<SoftKeyboardStateListener>();
    private final View rootView;
    private final int threshold;
    private boolean opened;

    public KeyboardAwarable(View rootView) {
        // Example: on a 2400 px tall screen the threshold is 600, so a drop of more than 600 px
        // counts as open.
        this(rootView, false, rootView.getResources().getDisplayMetrics().heightPixels / 4);
    }

    public KeyboardAwarable(View rootView, boolean opened, int threshold) {
        this.rootView = rootView;
        this.opened = opened;
        this.threshold = threshold;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        // Example: root height 2400 and visible height 1500 give 900; with threshold 600 that is
        // open, and listeners get 900.
        int heightDiff = rootView.getRootView().getHeight() - visible.height();
        boolean nowOpened = heightDiff > threshold;
        // Only a change of state is reported, so repeated layouts while the keyboard stays open
        // send nothing; closing reports height 0.
        if (nowOpened != opened) {
            opened = nowOpened;
            // Iterating a copy lets a listener add listeners while being notified without a
            // ConcurrentModificationException.
            for (SoftKeyboardStateListener listener : new ArrayList<SoftKeyboardStateListener>(listeners)) {
                listener.onSoftKeyboardChange(nowOpened, nowOpened ? heightDiff : 0);
            }
        }
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void release() {
        listeners.clear();
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
