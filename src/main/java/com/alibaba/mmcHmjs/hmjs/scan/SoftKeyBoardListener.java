/*
 * Watches every global layout of the activity's decor view and compares the visible window height
 * with the last height it recorded. The first layout only records a baseline. After that, a drop
 * of more than MIN_KEYBOARD_HEIGHT pixels reports a show, and a rise of that size reports a hide,
 * each with the size of the change.
 */
package com.alibaba.mmcHmjs.hmjs.scan;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells when the soft keyboard opens or closes, from the change of the window's visible height.
 */
public class SoftKeyBoardListener {

    /** A height change smaller than this is taken for a bar, not a keyboard. */
    private static final int MIN_KEYBOARD_HEIGHT = 200;

    private final View rootView;
    /**
     * Zero means no baseline yet; the first layout fills it in.
     */
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    public SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                // For example, a visible height of 1800 and then 1100 gives a change of 700, which
                // calls keyBoardShow(700) and makes 1100 the baseline. Returning to 1800 gives
                // -700 and calls keyBoardHide(700).
                int change = rootViewVisibleHeight - visibleHeight;
                // The baseline moves only when an event is reported. With no listener, or on a
                // small change, it keeps the old height.
                if (listener != null && change > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardShow(change);
                    rootViewVisibleHeight = visibleHeight;
                } else if (listener != null && -change > MIN_KEYBOARD_HEIGHT) {
                    listener.keyBoardHide(-change);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener listener) {
        this.listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
