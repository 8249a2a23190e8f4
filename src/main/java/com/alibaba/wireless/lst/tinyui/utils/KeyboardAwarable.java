package com.alibaba.wireless.lst.tinyui.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches a root view's visible height to tell when the soft keyboard opens or closes.
 */
public class KeyboardAwarable implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardChange(boolean open, int keyboardHeight);
    }

    private final View mRoot;
    private final List<SoftKeyboardStateListener> mListeners = new CopyOnWriteArrayList<>();
    private boolean mOpen;

    public KeyboardAwarable(View root) {
        mRoot = root;
        mRoot.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRoot.getWindowVisibleDisplayFrame(visible);
        int hidden = mRoot.getRootView().getHeight() - visible.bottom;
        boolean open = hidden > mRoot.getRootView().getHeight() / 4;
        if (open != mOpen) {
            mOpen = open;
            for (SoftKeyboardStateListener listener : mListeners) {
                listener.onSoftKeyboardChange(open, open ? hidden : 0);
            }
        }
    }

    public void release() {
        mListeners.clear();
        mRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
